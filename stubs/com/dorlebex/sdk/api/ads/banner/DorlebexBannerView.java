/*
 * Stand-in for the Dorlebex SDK's DorlebexBannerView (com.dorlebex.sdk.api.ads.banner). Not the real
 * SDK: a plain view, laid out hidden; a load answers through DorlebexSDK, and a show makes the view
 * visible and reports shown and impression later on the main looper.
 */
package com.dorlebex.sdk.api.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.dorlebex.sdk.api.DorlebexSDK;

public class DorlebexBannerView extends FrameLayout {
    private BannerAdCallback listener;

    public DorlebexBannerView(Context context) {
        super(context);
    }

    public void setLayoutWithoutShowing() {
        setVisibility(INVISIBLE);
    }

    public void setDorlebexBannerListener(BannerAdCallback bannerListener) {
        listener = bannerListener;
    }

    public void load() {
        DorlebexSDK.answerLoad("banner", listener::onAdLoaded, listener::onAdFailedToLoad);
    }

    public void show() {
        setVisibility(VISIBLE);
        DorlebexSDK.post(() -> {
            listener.onAdShown();
            listener.onAdImpression();
        });
    }
}
