/*
 * Because one object is both the load callback and the ad callback it hands back, every event of a
 * load, from load result to show failure, lands in a single list in arrival order. Each event is a
 * fixed string, such as "load failed <domain> <code>: <message>", that tests compare exactly.
 */
package com.dorlebex.mediation.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The Google Mobile Ads SDK's part in a load: its load callback, and the ad callback that it hands
 * back on success. It records, and prints, each event that reaches it.
 */
public class RecordingCallback<AdT, CallbackT> implements MediationAdLoadCallback<AdT, CallbackT>,
        MediationInterstitialAdCallback, MediationRewardedAdCallback, MediationBannerAdCallback {
    private final String name;
    /**
     * Kept in arrival order; tests assert whole lists, so an extra or reordered event fails them.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Null until onSuccess; the shows read it only after the main looper has run the load.
     */
    public AdT ad;

    public RecordingCallback(String name) {
        this.name = name;
    }

    private static String describe(AdError adError) {
        return adError.getDomain() + " " + adError.getCode() + ": " + adError.getMessage();
    }

    private void record(String event) {
        events.add(event);
        System.out.println(name + ": " + event);
    }

    @Override
    @SuppressWarnings("unchecked")
    public CallbackT onSuccess(AdT mediationAd) {
        ad = mediationAd;
        record("loaded");
        // The unchecked cast holds for each CallbackT the tests use, since this class implements
        // the interstitial, rewarded and banner ad callback interfaces.
        return (CallbackT) this;
    }

    @Override
    public void onFailure(AdError adError) {
        record("load failed " + describe(adError));
    }

    @Override
    public void onAdOpened() {
        record("opened");
    }

    @Override
    public void reportAdImpression() {
        record("impression");
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // For example an empty type with amount 0 gives "reward '' 0".
        record("reward '" + rewardItem.getType() + "' " + rewardItem.getAmount());
    }

    @Override
    public void onAdClosed() {
        record("closed");
    }

    @Override
    public void onAdFailedToShow(AdError adError) {
        record("show failed " + describe(adError));
    }
}
