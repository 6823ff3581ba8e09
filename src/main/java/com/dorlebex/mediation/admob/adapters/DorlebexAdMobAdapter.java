/*
 * Implements AdMob's mediation Adapter for Dorlebex interstitial, rewarded and banner ads. The
 * AppID and Token for starting the SDK come from the server parameters of the load that finds it
 * not yet initialised. Loads waiting for that start are queued in the static initListeners, and
 * the single static initResultListener answers them all, so the queue is shared by every adapter
 * instance. Once the SDK runs, each load builds a new lifecycle handler for its format, and that
 * handler carries the SDK's events to AdMob. The static error helpers build the AdError values
 * that the handlers also use.
 */
package com.dorlebex.mediation.admob.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.dorlebex.mediation.admob.DorlebexSDKInfo;
import com.dorlebex.mediation.admob.utils.BannerLifecycleHandler;
import com.dorlebex.mediation.admob.utils.InterstitialLifecycleHandler;
import com.dorlebex.mediation.admob.utils.RewardedLifecycleHandler;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.ads.fullscreen.interstitial.InterstitialAd;
import com.dorlebex.sdk.api.ads.fullscreen.rewarded.RewardedAd;
import com.dorlebex.sdk.api.general.DorlebexError;
import com.dorlebex.sdk.api.interfaces.SDKEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdMob mediation adapter for Dorlebex. Each load checks for an Activity context, starts the Dorlebex
 * SDK on first use, then passes the request to a handler for that ad format.
 */
public class DorlebexAdMobAdapter extends Adapter {

    /**
     * Log tag that the three lifecycle handlers also use. It is public and not final, so any code
     * can change it for all of them.
     */
    public static String TAG = "DorlebexAdMobAdapter";
    /**
     * Domain of every AdError built by this adapter and its handlers.
     */
    public static final String ERROR_DOMAIN = "Dorlebex";
    /**
     * JSON field names looked up in the object parsed from the "parameter" server value in
     * initDorlebexSDK. Lookup is case-sensitive, so "token" would not match.
     */
    private static final String TOKEN_KEY = "Token";
    private static final String PUBLISHER_ID_KEY = "AppID";

    /**
     * Each field holds only the handler of this adapter's latest load of that format. A later load
     * of the same format overwrites it.
     */
    InterstitialLifecycleHandler interstitialLifecycleHandler;
    RewardedLifecycleHandler rewardedLifecycleHandler;
    BannerLifecycleHandler bannerLifecycleHandler;

    /** The listeners of the loads, of any adapter, that wait for the SDK to start. */
    private static final List<SDKEventListener> initListeners = new ArrayList<>();

    /** The SDK's one listener: passes the init result on to every load that waits for it. */
    private static final SDKEventListener initResultListener = new SDKEventListener() {
        @Override
        public void onInitSuccess() {
            // Iterates the copy returned by takeInitListeners. A listener queued while this loop
            // runs goes into the emptied list, not into this loop.
            for (SDKEventListener each : takeInitListeners()) {
                each.onInitSuccess();
            }
        }

        @Override
        public void onInitError(String message) {
            for (SDKEventListener each : takeInitListeners()) {
                each.onInitError(message);
            }
        }
    };

    /**
     * Copies the queue and then clears it, so each listener is removed before it is called and
     * gets only one result. For example, two queued loads are both answered by one onInitSuccess,
     * and the queue is left empty.
     */
    private static List<SDKEventListener> takeInitListeners() {
        List<SDKEventListener> waiting = new ArrayList<>(initListeners);
        initListeners.clear();
        return waiting;
    }

    @Override
    public void initialize(@NonNull Context context, @NonNull InitializationCompleteCallback initializationCompleteCallback, @NonNull List<MediationConfiguration> list) {
        Log.d(getClass().getSimpleName(), "initialized");
        // Reports success at once without starting the Dorlebex SDK. SDK start is put off until the
        // first ad load, which carries the server parameters it needs.
        initializationCompleteCallback.onInitializationSucceeded();
    }

    @Override
    public void loadInterstitialAd(@NonNull MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration, @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> adLoadCallback) {
        Log.d(TAG, "loadInterstitialAd called");
        Context context = mediationInterstitialAdConfiguration.getContext();
        // Dorlebex ad loading needs an Activity. Any other context fails with code 1 before any SDK
        // work.
        if (!(context instanceof Activity)) {
            adLoadCallback.onFailure(getNonActivityAdError());
            return;
        }

        // If the SDK is already running, the load starts at once. Otherwise initDorlebexSDK queues
        // this load's listener: the ad loads only after onInitSuccess, or the request fails with
        // code 0 and the init message.
        if (DorlebexSDK.isInitialised()) {
            loadInterstitialAd(adLoadCallback, (Activity)context );
        } else {
            initDorlebexSDK(context, mediationInterstitialAdConfiguration, new SDKEventListener() {
                @Override
                public void onInitSuccess() {
                    // context passed the Activity check above and cannot be reassigned, so this
                    // cast in the callback cannot fail.
                    loadInterstitialAd(adLoadCallback, (Activity) context);
                }

                @Override
                public void onInitError(String message) {
                    adLoadCallback.onFailure(getSDKInitError(message));
                }
            });
        }
    }

    /**
     * Builds a fresh handler around AdMob's callback for every load, so one load's events never
     * reach another load's callback. The SDK reports to the handler, and the handler reports to
     * AdMob.
     */
    private void loadInterstitialAd(
            MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> adLoadCallback,
            Activity activity){
        interstitialLifecycleHandler = new InterstitialLifecycleHandler(adLoadCallback);
        InterstitialAd.load(activity, interstitialLifecycleHandler);
    }


    @Override
    public void loadRewardedAd(@NonNull MediationRewardedAdConfiguration mediationRewardedAdConfiguration, @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        Log.d(TAG, "loadRewardedAd");
        Context context = mediationRewardedAdConfiguration.getContext();
        // Same Activity check, init path and error codes as the interstitial load.
        if (!(context instanceof Activity)) {
            mediationAdLoadCallback.onFailure(getNonActivityAdError());
            return;
        }

        if (DorlebexSDK.isInitialised()) {
            loadRewardedAd(mediationAdLoadCallback, (Activity) context);
        } else {
            initDorlebexSDK(context, mediationRewardedAdConfiguration, new SDKEventListener() {
                @Override
                public void onInitSuccess() {
                    loadRewardedAd(mediationAdLoadCallback, (Activity) context);
                }

                @Override
                public void onInitError(String message) {
                    mediationAdLoadCallback.onFailure(getSDKInitError(message));
                }
            });
        }
    }

    /**
     * As for interstitials: a new handler per load, passed to RewardedAd.load as its callback.
     */
    private void loadRewardedAd(MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> adLoadCallback, Activity activity){
        rewardedLifecycleHandler = new RewardedLifecycleHandler(adLoadCallback);
        RewardedAd.load(activity, rewardedLifecycleHandler);
    }

    @Override
    public void loadBannerAd(@NonNull MediationBannerAdConfiguration mediationBannerAdConfiguration, @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> adLoadCallback) {
        // The same calling pattern serves banners. Only the handler differs from the other
        // formats; the log line is the interstitial's.
        Log.d(TAG, "loadInterstitialAd called");
        Context context = mediationBannerAdConfiguration.getContext();
        if (!(context instanceof Activity)) {
            adLoadCallback.onFailure(getNonActivityAdError());
            return;
        }

        if (DorlebexSDK.isInitialised()) {
            loadBannerAd(adLoadCallback,  (Activity) context);
        } else {
            initDorlebexSDK(context, mediationBannerAdConfiguration, new SDKEventListener() {
                @Override
                public void onInitSuccess() {
                    loadBannerAd(adLoadCallback, (Activity) context);
                }

                @Override
                public void onInitError(String message) {
                    adLoadCallback.onFailure(getSDKInitError(message));
                }
            });
        }
    }

    private void loadBannerAd(MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> adLoadCallback, Activity activity){
        // The Activity goes to the handler because the constructor builds the DorlebexBannerView from
        // it.
        bannerLifecycleHandler = new BannerLifecycleHandler(activity,adLoadCallback);
        // Unlike the full-screen formats, the banner handler starts the load itself, on the view
        // it built.
        bannerLifecycleHandler.loadAd();
    }

    /**
     * Turns the adapter version string into AdMob's VersionInfo. "1.9.0" splits into "1", "9" and
     * "0", giving VersionInfo(1, 9, 0). Parts after the third are ignored; fewer than three parts,
     * or a null string, give 0.0.0 and a warning.
     */
    @Override
    public VersionInfo getVersionInfo() {
        String versionString = DorlebexSDKInfo.getMediationAdapterVersion();
        // The dot is escaped because split takes a regular expression. A bare "." would match
        // every character and leave no parts.
        String[] splits = versionString == null ? new String[0] : versionString.split("\\.");

        if (splits.length >= 3) {
            // Each of the first three parts must parse as an int; otherwise Integer.parseInt
            // throws NumberFormatException out of this method.
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int micro = Integer.parseInt(splits[2]);

            return new VersionInfo(major, minor, micro);
        } else {
            String logString =
                    String.format(
                            "Unexpected adapter version format: %s."
                                    + "Returning 0.0.0 for adapter version.",
                            versionString);
            Log.w(TAG, logString);
            return new VersionInfo(0, 0, 0);
        }
    }

    @Override
    @NonNull
    public VersionInfo getSDKVersionInfo() {
        // Same parsing as getVersionInfo, applied to the string the Dorlebex SDK reports. Unlike
        // there, there is no null check, so this relies on the SDK returning a non-null string.
        String sdkVersionString = DorlebexSDK.getSDKVersion();
        String[] sdkSplits = sdkVersionString.split("\\.");

        if (sdkSplits.length >= 3) {
            int major = Integer.parseInt(sdkSplits[0]);
            int minor = Integer.parseInt(sdkSplits[1]);
            int micro = Integer.parseInt(sdkSplits[2]);

            return new VersionInfo(major, minor, micro);
        }

        String logString =
                String.format(
                        "Unexpected SDK version format: %s."
                                + "Returning 0.0.0 for SDK version.",
                        sdkVersionString);
        Log.w(TAG, logString);

        return new VersionInfo(0, 0, 0);
    }


    /**
     * Reads the publisher credentials and starts the SDK, or reports failure straight to listener.
     * The "parameter" server value must be JSON object text: for {"AppID":"a1","Token":"t1"} the
     * SDK is initialised with appId "a1" and token "t1".
     */
    protected void initDorlebexSDK(Context context, MediationAdConfiguration configuration, SDKEventListener listener) {
        String settings = "";
        Bundle serverParameters = configuration.getServerParameters();
        if (null != serverParameters) {
            // A missing bundle or key leaves settings as "". new JSONObject rejects that with a
            // JSONException, so both credentials end up null.
            settings = serverParameters.getString("parameter", "");
        }

        String appId = null;
        String pToken = null;

        try {
            JSONObject jsonObject = new JSONObject(settings);

            if (jsonObject.has(PUBLISHER_ID_KEY)) {
                appId = jsonObject.getString(PUBLISHER_ID_KEY);
            } else {
                appId = null;
                Log.d(TAG, "Dorlebex | PublisherId parameter - Token " + PUBLISHER_ID_KEY);
            }

            if (jsonObject.has(TOKEN_KEY)) {
                pToken = jsonObject.getString(TOKEN_KEY);
            } else {
                Log.d(TAG, "Dorlebex | PublisherToken parameter - Token error");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "Dorlebex | PublisherId parameter error");
        }

        // Both values must be non-null and non-empty. This failure goes only to this load's
        // listener and is never queued, so other waiting loads are untouched. For example,
        // {"AppID":"a1"} alone fails here with "Empty AppID and Token".
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pToken)) {
            listener.onInitError("Empty AppID and Token");
            return;
        }

        // The extension and listener must be set before initialize. The SDK holds one listener,
        // so this request waits in initListeners for initResultListener to answer it.
        DorlebexSDK.setExtension("admob",DorlebexSDKInfo.getMediationAdapterVersion());
        // Queued before initialize, so the listener is already waiting if the SDK reports its
        // result during the initialize call.
        initListeners.add(listener);
        // Every call sets the same static listener. Whichever request triggers the start, its
        // result is spread through initListeners.
        DorlebexSDK.setSDKListener(initResultListener);
        DorlebexSDK.initialize(context, appId,pToken);
    }

    /**
     * Error codes in domain "Dorlebex": 0 for load and init failures, 1 for a non-Activity context,
     * 100 for a show with no loaded ad.
     */
    public static AdError getAdError(DorlebexError error){
        // The message is the DorlebexError's toString text, so AdMob sees whatever the SDK puts
        // there.
        return new AdError(0,error.toString(),ERROR_DOMAIN);
    }

    /**
     * Carries the message from onInitError, or "Empty AppID and Token" when credentials are
     * missing.
     */
    protected static AdError getSDKInitError(String e){
        return new AdError(0,e,ERROR_DOMAIN);
    }

    protected static AdError getNonActivityAdError() {
        return new AdError(1,"Request Ad with non Activity context",ERROR_DOMAIN);
    }

    /**
     * Used by the interstitial and rewarded showAd when AdMob asks to show before any ad is
     * stored.
     */
    public static AdError getNoAdOnShowError() {
        return new AdError(100,"Missing ad to show",ERROR_DOMAIN);
    }
}
