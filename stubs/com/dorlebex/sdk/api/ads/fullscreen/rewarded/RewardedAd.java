/*
 * Stand-in for the Dorlebex SDK's RewardedAd (com.dorlebex.sdk.api.ads.fullscreen.rewarded). Not the real
 * SDK: a load answers through DorlebexSDK; a show reports shown, impression, reward and closed.
 */
package com.dorlebex.sdk.api.ads.fullscreen.rewarded;

import android.app.Activity;

import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.ads.fullscreen.FullscreenAd;
import com.dorlebex.sdk.api.general.DorlebexError;

public final class RewardedAd extends FullscreenAd {
    private final RewardedAdCallback callback;

    private RewardedAd(RewardedAdCallback callback) {
        this.callback = callback;
    }

    public static void load(Activity activity, RewardedAdCallback callback) {
        DorlebexSDK.answerLoad("rewarded", () -> callback.onAdLoaded(new RewardedAd(callback)), callback::onAdFailedToLoad);
    }

    @Override
    protected void present() {
        callback.onAdShown(this);
        callback.onAdImpression();
        callback.onRewardReceived();
        callback.onAdClosed(this);
    }

    @Override
    protected void failedToShow(DorlebexError error) {
        callback.onAdFailedToShow(error);
    }
}
