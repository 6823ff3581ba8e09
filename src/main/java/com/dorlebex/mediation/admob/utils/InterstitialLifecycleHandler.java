/*
 * Holds one Dorlebex interstitial for AdMob. It is created per load and given to the SDK as the
 * load callback; once the SDK delivers an ad, it is handed to AdMob as the ad to show. AdMob later
 * calls showAd, which shows the stored ad. The SDK's show events then flow back through this
 * object to AdMob's show callback.
 */
package com.dorlebex.mediation.admob.utils;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.dorlebex.mediation.admob.adapters.DorlebexAdMobAdapter;
import com.dorlebex.sdk.api.ads.fullscreen.interstitial.InterstitialAd;
import com.dorlebex.sdk.api.ads.fullscreen.interstitial.InterstitialAdCallback;
import com.dorlebex.sdk.api.general.DorlebexError;

/**
 * Passes Dorlebex interstitial events to AdMob. The loaded ad and AdMob's show callback are both set
 * in onAdLoaded. Show events depend on that having run first.
 */
public class InterstitialLifecycleHandler implements InterstitialAdCallback, MediationInterstitialAd {

    private final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
            admobLoadCallback;
    private MediationInterstitialAdCallback admobShowCallback;
    /**
     * Set only in onAdLoaded. showAd takes a non-null value as the sign that there is an ad to
     * show.
     */
    InterstitialAd mAd;

    public InterstitialLifecycleHandler(MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> admobLoadCallback) {
        this.admobLoadCallback = admobLoadCallback;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        Log.d(DorlebexAdMobAdapter.TAG, "Interstitial onAdLoaded");
        // The ad is stored before onSuccess, so it is in place when AdMob goes on to call showAd.
        mAd = interstitialAd;
        admobShowCallback = admobLoadCallback.onSuccess(this);
    }

    @Override
    public void onAdFailedToLoad(DorlebexError dorlebexError) {
        Log.d(DorlebexAdMobAdapter.TAG, "Interstitial onAdFailedToLoad " + dorlebexError.toString());
        admobLoadCallback.onFailure(DorlebexAdMobAdapter.getAdError(dorlebexError));
    }

    @Override
    public void onAdShown(InterstitialAd interstitialAd) {
        Log.d(DorlebexAdMobAdapter.TAG, "Interstitial onAdShown");
        admobShowCallback.onAdOpened();
    }

    @Override
    public void onAdFailedToShow(DorlebexError dorlebexError) {
        Log.d(DorlebexAdMobAdapter.TAG, "Interstitial onAdFailedToShow " + dorlebexError.toString());
        // Unlike the banner, a show failure goes to the show callback, with code 0.
        admobShowCallback.onAdFailedToShow(DorlebexAdMobAdapter.getAdError(dorlebexError));
    }

    @Override
    public void onAdImpression() {
        Log.d(DorlebexAdMobAdapter.TAG, "Interstitial onAdImpression");
        admobShowCallback.reportAdImpression();
    }

    @Override
    public void onAdClosed(InterstitialAd interstitialAd) {
        Log.d(DorlebexAdMobAdapter.TAG, "Interstitial onAdClosed");
        admobShowCallback.onAdClosed();
    }

    @Override
    public void showAd(@NonNull Context context) {
        Log.d(DorlebexAdMobAdapter.TAG, "Interstitial showAd");
        // Without a stored ad, failure code 100 is reported only if a show callback exists. Before
        // any successful load, only the log line records the call.
        if(mAd != null){
            mAd.show();
        } else {
            Log.d(DorlebexAdMobAdapter.TAG, "Interstitial showAd no ad to show");
            if(admobShowCallback != null){
                admobShowCallback.onAdFailedToShow(DorlebexAdMobAdapter.getNoAdOnShowError());
            }
        }
    }
}
