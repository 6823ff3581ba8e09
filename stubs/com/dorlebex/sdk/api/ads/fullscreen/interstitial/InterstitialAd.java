/*
 * Stand-in for the Dorlebex SDK's InterstitialAd (com.dorlebex.sdk.api.ads.fullscreen.interstitial). Not the real
 * SDK: a load answers through DorlebexSDK; a show reports shown, impression and closed.
 */
package com.dorlebex.sdk.api.ads.fullscreen.interstitial;

import android.app.Activity;

import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.ads.fullscreen.FullscreenAd;
import com.dorlebex.sdk.api.general.DorlebexError;

public final class InterstitialAd extends FullscreenAd {
    private final InterstitialAdCallback callback;

    private InterstitialAd(InterstitialAdCallback callback) {
        this.callback = callback;
    }

    public static void load(Activity activity, InterstitialAdCallback callback) {
        DorlebexSDK.answerLoad("interstitial", () -> callback.onAdLoaded(new InterstitialAd(callback)), callback::onAdFailedToLoad);
    }

    @Override
    protected void present() {
        callback.onAdShown(this);
        callback.onAdImpression();
        callback.onAdClosed(this);
    }

    @Override
    protected void failedToShow(DorlebexError error) {
        callback.onAdFailedToShow(error);
    }
}
