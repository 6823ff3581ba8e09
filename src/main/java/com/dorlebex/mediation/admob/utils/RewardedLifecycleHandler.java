/*
 * Holds one Dorlebex rewarded ad for AdMob. Created per load and given to the SDK as its callback,
 * it stores the loaded ad and hands itself to AdMob through onSuccess. It shows the ad when AdMob
 * calls showAd. Show, impression, close and reward events then go from the SDK through this object
 * to AdMob's show callback.
 */
package com.dorlebex.mediation.admob.utils;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.dorlebex.mediation.admob.adapters.DorlebexAdMobAdapter;
import com.dorlebex.sdk.api.ads.fullscreen.rewarded.RewardedAd;
import com.dorlebex.sdk.api.ads.fullscreen.rewarded.RewardedAdCallback;
import com.dorlebex.sdk.api.general.DorlebexError;

/**
 * Passes Dorlebex rewarded events to AdMob. The loaded ad and AdMob's show callback are both set in
 * onAdLoaded. Show, impression, close and reward events depend on that having run first.
 */
public class RewardedLifecycleHandler implements MediationRewardedAd, RewardedAdCallback {
    private final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
            admobLoadCallback;
    private MediationRewardedAdCallback admobShowCallback;
    /**
     * Set only in onAdLoaded and never reset in this class, so every showAd after a load calls
     * show on this same ad.
     */
    RewardedAd mAd;

    public RewardedLifecycleHandler(MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> admobLoadCallback) {
        this.admobLoadCallback = admobLoadCallback;
    }


    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        Log.d(DorlebexAdMobAdapter.TAG, "Rewarded onAdLoaded");
        mAd = rewardedAd;
        // The ad is stored before onSuccess so that showAd finds it. The returned callback then
        // serves every later event, the reward included.
        admobShowCallback = admobLoadCallback.onSuccess(this);
    }

    @Override
    public void onAdFailedToLoad(DorlebexError dorlebexError) {
        Log.d(DorlebexAdMobAdapter.TAG, "Rewarded onAdFailedToLoad " + dorlebexError.toString());
        admobLoadCallback.onFailure(DorlebexAdMobAdapter.getAdError(dorlebexError));
    }

    @Override
    public void onAdShown(RewardedAd rewardedAd) {
        Log.d(DorlebexAdMobAdapter.TAG, "Rewarded onAdShown");
        admobShowCallback.onAdOpened();
    }

    @Override
    public void onAdFailedToShow(DorlebexError dorlebexError) {
        Log.d(DorlebexAdMobAdapter.TAG, "Rewarded onAdFailedToShow " + dorlebexError.toString());
        // A failed show reaches AdMob as an AdError with code 0 and the DorlebexError's text.
        admobShowCallback.onAdFailedToShow(DorlebexAdMobAdapter.getAdError(dorlebexError));
    }

    @Override
    public void onAdImpression() {
        Log.d(DorlebexAdMobAdapter.TAG, "Rewarded onAdImpression");
        admobShowCallback.reportAdImpression();
    }

    @Override
    public void onAdClosed(RewardedAd rewardedAd) {
        Log.d(DorlebexAdMobAdapter.TAG, "Rewarded onAdClosed");
        admobShowCallback.onAdClosed();
    }

    @Override
    public void onRewardReceived() {
        Log.d(DorlebexAdMobAdapter.TAG, "Rewarded onRewardReceived");
        // Dorlebex passes no reward amount or type here, so AdMob gets its default reward item.
        admobShowCallback.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
    }

    @Override
    public void showAd(@NonNull Context context) {
        Log.d(DorlebexAdMobAdapter.TAG, "Rewarded showAd");
        // With no stored ad, failure code 100 reaches AdMob only when a show callback exists.
        // Before any successful load, only the log line records the call.
        if(mAd != null){
            mAd.show();
        } else {
            Log.d(DorlebexAdMobAdapter.TAG, "Rewarded showAd no ad to show");
            if(admobShowCallback != null){
                admobShowCallback.onAdFailedToShow(DorlebexAdMobAdapter.getNoAdOnShowError());
            }
        }
    }
}
