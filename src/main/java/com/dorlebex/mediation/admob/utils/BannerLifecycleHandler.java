/*
 * Wraps one Dorlebex banner view for AdMob. The constructor builds the view and registers this
 * handler as its listener, and loadAd starts the load. onAdLoaded shows the view and hands this
 * handler to AdMob, which reads the view through getView. Both load failures and show failures go
 * to AdMob's load callback.
 */
package com.dorlebex.mediation.admob.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.dorlebex.mediation.admob.adapters.DorlebexAdMobAdapter;
import com.dorlebex.sdk.api.ads.banner.BannerAdCallback;
import com.dorlebex.sdk.api.ads.banner.DorlebexBannerView;
import com.dorlebex.sdk.api.general.DorlebexError;

/**
 * Passes DorlebexBannerView events to AdMob's banner callbacks and gives AdMob the view. Show-phase
 * events depend on onAdLoaded having run first, because admobShowCallback is assigned there.
 */
public class BannerLifecycleHandler implements BannerAdCallback, MediationBannerAd {
    /**
     * Created once per handler in the constructor; getView returns this same object.
     */
    DorlebexBannerView bannerView;
    private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
            admobLoadCallback;

    private MediationBannerAdCallback admobShowCallback;

    public BannerLifecycleHandler(Context context, MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> admobLoadCallback) {
        this.admobLoadCallback = admobLoadCallback;

        // Create a new banner object and register for banner events.
        bannerView = new DorlebexBannerView(context);
        bannerView.setLayoutWithoutShowing();
        bannerView.setDorlebexBannerListener(this);
    }

    public void loadAd() {
        bannerView.load();
    }

    @Override
    public void onAdLoaded() {
        Log.d(DorlebexAdMobAdapter.TAG, "Banner onAdLoaded");
        bannerView.show();
        // The callback AdMob returns is kept here and receives every later event of this view.
        admobShowCallback = admobLoadCallback.onSuccess(this);
    }

    @Override
    public void onAdFailedToLoad(DorlebexError dorlebexError) {
        Log.d(DorlebexAdMobAdapter.TAG, "Banner onAdFailedToLoad " + dorlebexError.toString());
        admobLoadCallback.onFailure(DorlebexAdMobAdapter.getAdError(dorlebexError));
    }

    @Override
    public void onAdShown() {
        Log.d(DorlebexAdMobAdapter.TAG, "Banner onAdShown");
        admobShowCallback.onAdOpened();
    }

    @Override
    public void onAdFailedToShow(DorlebexError dorlebexError) {
        Log.d(DorlebexAdMobAdapter.TAG, "Banner onAdFailedToShow " + dorlebexError.toString());
        // MediationBannerAdCallback has no show-failure method, so a failed show goes to the load
        // callback as an AdError with code 0.
        admobLoadCallback.onFailure(DorlebexAdMobAdapter.getAdError(dorlebexError));
    }

    @Override
    public void onAdImpression() {
        Log.d(DorlebexAdMobAdapter.TAG, "Banner onAdImpression");
        admobShowCallback.reportAdImpression();
    }

    @Override
    public void onAdClosed() {
        Log.d(DorlebexAdMobAdapter.TAG, "Banner onAdClosed");
        admobShowCallback.onAdClosed();
    }

    @NonNull
    @Override
    public View getView() {
        return bannerView;
    }
}
