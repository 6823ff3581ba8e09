/*
 * Stand-in for the Dorlebex SDK's BannerAdCallback (com.dorlebex.sdk.api.ads.banner).
 */
package com.dorlebex.sdk.api.ads.banner;

import com.dorlebex.sdk.api.general.DorlebexError;

public interface BannerAdCallback {
    void onAdLoaded();

    void onAdFailedToLoad(DorlebexError error);

    void onAdShown();

    void onAdFailedToShow(DorlebexError error);

    void onAdImpression();

    void onAdClosed();
}
