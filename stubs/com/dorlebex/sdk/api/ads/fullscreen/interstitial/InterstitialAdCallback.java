/*
 * Stand-in for the Dorlebex SDK's InterstitialAdCallback (com.dorlebex.sdk.api.ads.fullscreen.interstitial).
 */
package com.dorlebex.sdk.api.ads.fullscreen.interstitial;

import com.dorlebex.sdk.api.general.DorlebexError;

public interface InterstitialAdCallback {
    void onAdLoaded(InterstitialAd ad);

    void onAdFailedToLoad(DorlebexError error);

    void onAdShown(InterstitialAd ad);

    void onAdFailedToShow(DorlebexError error);

    void onAdImpression();

    void onAdClosed(InterstitialAd ad);
}
