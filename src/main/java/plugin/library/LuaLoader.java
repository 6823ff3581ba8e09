/*
 * Connects a Corona Lua runtime to User Messaging Platform consent, AdMob banners and
 * interstitials, AwesomeAds interstitial and video ads, and Firebase Analytics. invoke registers a
 * table of named Lua functions, and each wrapper forwards to a method on this one instance. Those
 * methods post their work to the UI thread, or for queries run a FutureTask there and wait up to
 * two seconds. init starts the consent flow, and only once the consent library allows ad requests
 * does InitTheAds configure the SDKs and set AdsInited, which every ad call checks first.
 * SharedPreferences hold a no-fill tracking state and a miss counter that decide whether content
 * should be locked.
 */
package plugin.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import tv.superawesome.sdk.publisher.AwesomeAds;
import tv.superawesome.sdk.publisher.SAInterstitialAd;
import tv.superawesome.sdk.publisher.SAVideoAd;

/**
 * One instance acts as both the Lua loader function and the runtime listener, and all ad, consent
 * and banner state lives in its fields, so every Lua function works on this same instance.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {

    /**
     * Adaptive anchored banner created by showBanner; it is the only banner whose successful load
     * ends fill tracking.
     */
    private AdView mAdView;
    /**
     * Fixed BANNER-size view created by showSmallBanner, using AdmobSmallBannerID.
     */
    private AdView mSmallAdView;
    /**
     * Fixed BANNER-size view created by showSmallBannerOnLeft; shares its unit id with
     * mSmallAdView.
     */
    private AdView mLeftAdView;
    /**
     * Last loaded AdMob interstitial; the reference is kept after showing, so hasAdmobInterst, not
     * this field, tells whether it is ready.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Interstitial id passed to every SAInterstitialAd call; InitTheAds replaces it with
     * interstMobileID on devices that isTablet rejects.
     */
    private int interstID = 36975;
    private int interstMobileID = 36974;
    /**
     * Id passed to every SAVideoAd availability, load and play call.
     */
    private int videoID = 36976;
    /**
     * When true, loadInterstitial enables test mode on both AwesomeAds ad types before loading.
     */
    private boolean testMode = false;
    private String AdmobInterstID = "YOUR_ADMOB_INTERSTITIAL_ID";
    private String AdmobBannerID = "YOUR_ADMOB_BANNER_ID";
    private String AdmobSmallBannerID = "";
    /**
     * True from a successful AdMob interstitial load until that ad is shown; it gates both show
     * methods and hasInterstitial.
     */
    private boolean hasAdmobInterst = false;
    /**
     * Read by loadInterstitial to choose the landscape or portrait setting for both AwesomeAds ad
     * types.
     */
    private String Orientation = "P";
    public boolean ShouldTrackNoFill = false;
    /**
     * Set once by InitTheAds; every ad method returns early while it is false.
     */
    public boolean AdsInited = false;
    /**
     * shouldInit lets InitTheAds run at most once even when initAds runs again after a reset;
     * is_ad_hidden is a single flag shared by all three banners.
     */
    boolean shouldInit = true, is_ad_hidden = false;
    /**
     * Lua registry reference, REFNIL when none is held; it is released in onExiting.
     */
    private int fListener;
    private static final String EVENT_NAME = "pluginlibraryevent";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Container added to the activity overlay by the first banner call; it holds all three
     * banners.
     */
    private AbsoluteLayout   fAbsoluteLayout;
    /**
     * Null until initAds runs; the consent queries and resets call into it.
     */
    private ConsentInformation consentInformation;


    /**
     * FillTrack has three states: 0 means not started (the default), 1 means counting no-fills,
     * and -1 means ended. Only state 0 moves to 1, so once a fill has ended tracking, a later
     * consent pass cannot restart it.
     */
    private void DoTrackFill(){
        Log.d("CONSENT", "DoTrackFill: ");
        SharedPreferences pref = CoronaEnvironment.getCoronaActivity().getPreferences(Context.MODE_PRIVATE);
        int FillTrack = pref.getInt("FillTrack", 0);
        if(FillTrack == 0){
            Editor editor = pref.edit();
            editor.putInt("FillTrack", 1);
            editor.apply();
        }
    }

    /**
     * Called on a successful AdMob interstitial load and on a main banner load while the banner is
     * not hidden. Writing -1 stops IncreaseNoFillCount and makes ShouldLockContent return false
     * from then on; the stored miss count is left as it is.
     */
    private void EndTrackFill(){
        Log.d("CONSENT", "EndTrackFill: ");
        SharedPreferences pref = CoronaEnvironment.getCoronaActivity().getPreferences(Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("FillTrack", -1);
        editor.apply();
    }

    /**
     * True only in the counting state 1; both 0 and -1 give false.
     */
    private boolean CanTrackFill(){
        Log.d("CONSENT", "CanTrackFill: ");
        SharedPreferences pref = CoronaEnvironment.getCoronaActivity().getPreferences(Context.MODE_PRIVATE);
        int FillTrack = pref.getInt("FillTrack", 0);
        return FillTrack==1;
    }

    /**
     * Callers invoke this only for AdRequest.ERROR_CODE_NO_FILL, so other load errors never add to
     * the count, and nothing is added unless tracking is in state 1.
     */
    private void IncreaseNoFillCount(){
        Log.d("CONSENT", "IncreaseNoFillCount: ");
        if(CanTrackFill()){
            SharedPreferences pref = CoronaEnvironment.getCoronaActivity().getPreferences(Context.MODE_PRIVATE);
            int count = pref.getInt("FillMissCount", 0) + 1;
            Editor editor = pref.edit();
            editor.putInt("FillMissCount", count);
            editor.apply();
            Log.d("CONSENT", "FillMissCount: "+count);
        }
    }

    /**
     * One is added to the stored miss count before comparing, so with tracking on this returns
     * true once two no-fills are stored: stored 2 gives 3 > 2, while stored 1 gives 2, which is
     * not greater than 2.
     */
    private boolean ShouldLockContent() {
        SharedPreferences pref = CoronaEnvironment.getCoronaActivity().getPreferences(Context.MODE_PRIVATE);
        int count = pref.getInt("FillMissCount", 0) + 1;
        if(CanTrackFill() && count>2) return true;
        return false;
    }

    /**
     * True while the CanReset key is absent or 0; DoReset writes 1, so this turns false after one
     * DoReset.
     */
    private boolean CanReset() {
        SharedPreferences pref = CoronaEnvironment.getCoronaActivity().getPreferences(Context.MODE_PRIVATE);
        int canReset = pref.getInt("CanReset", 0);
        return (canReset == 0);
    }

    /**
     * Clears stored consent, reruns the consent flow, then records that the one-time reset has
     * happened. After a first successful init shouldInit is already false, so the rerun can show
     * the form again but does not reinitialize the ad SDKs.
     */
    private void DoReset() {
        consentInformation.reset();
        initAds();
        SharedPreferences pref = CoronaEnvironment.getCoronaActivity().getPreferences(Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("CanReset", 1);
        editor.apply();
    }

    /**
     * Same consent reset and rerun as DoReset, but the CanReset flag is not written, so this can
     * be repeated.
     */
    private void DoManualReset(){
        consentInformation.reset();
        initAds();
    }

    /**
     * Lua doResetConsent(): posts the reset to the UI thread and returns no values at once, before
     * any form appears. consentInformation must already have been set by init, because reset is
     * called on it.
     */
    public int doResetConsent(LuaState L) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }


        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DoManualReset();
                    Log.d("CONSENT", "doResetConsent: ");
                }
            });
        }

        return 0;
    }

    /**
     * Lua shouldLockContentConsent(): reads the preference state on the UI thread and blocks the
     * calling thread for at most 2000 ms. A missing activity, a timeout or any exception leaves
     * the pushed boolean false.
     */
    public int shouldLockContentConsent(LuaState L) {
        boolean result = false;
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();


        if (activity != null) {
            try {
                FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return ShouldLockContent();
                    }
                });
                activity.runOnUiThread(task);

                // get throws TimeoutException after 2000 ms; the catch below turns that into a
                // false result.
                result = task.get(2000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        L.pushBoolean(result);
        return 1;
    }

    /**
     * Lua canShowConsent(): true when the consent status is REQUIRED or OBTAINED. If init has not
     * yet set consentInformation, the callable throws, get rethrows the error wrapped, and false
     * is pushed.
     */
    public int canShowConsent(LuaState L) {
        boolean result = false;
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity != null) {
            try {
                FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        Log.d("CONSENT", "consentInformation.getConsentStatus(): "+consentInformation.getConsentStatus());
                        return (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) || (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED);
                    }
                });
                activity.runOnUiThread(task);

                result = task.get(2000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        L.pushBoolean(result);
        return 1;
    }




    /**
     * Runs the consent sequence: request a consent info update, let the consent library load and
     * show a form only if one is needed, then start the ad SDKs. It needs the UI thread and a live
     * activity, which init and the reset paths provide. If the info update fails, only a warning
     * is logged and the ads stay uninitialized until a later run succeeds.
     */
    private void initAds(){
        // Set tag for under age of consent. false means users are not under age
// of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        // Fetched again on each run, so later status checks use the instance from the latest run.
        consentInformation = UserMessagingPlatform.getConsentInformation(CoronaEnvironment.getCoronaActivity().getApplicationContext());
        consentInformation.requestConsentInfoUpdate(
                CoronaEnvironment.getCoronaActivity(),
                params,
                () -> {
                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            CoronaEnvironment.getCoronaActivity(),
                            loadAndShowError -> {
                                // Fill tracking starts only for users whose status is REQUIRED or
                                // OBTAINED; DoTrackFill leaves an ended state (-1) unchanged.
                                if ((consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) || (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED)) {
                                    DoTrackFill();
                                }

                                // Consent has been gathered or not needed.
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.w("CONSENT", String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }

                                // Consent has been gathered.
                                if (consentInformation.canRequestAds() && shouldInit) {
                                    // Cleared before InitTheAds runs, so a later consent callback,
                                    // such as one after a reset, does not start the SDKs a second
                                    // time.
                                    shouldInit = false;
                                    InitTheAds();
                                }
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w("CONSENT", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });
    }

    /**
     * Applies child-directed, under-age and G-rated settings to all AdMob requests, then starts
     * both ad SDKs. The initialize callback is empty, so AdsInited becomes true without waiting
     * for adapter startup to finish.
     */
    private void InitTheAds() {
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration()
                .toBuilder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                .setTestDeviceIds(Arrays.asList("551051413D81FACBD3158A8816A0248A", "502CC6A9433BB90E80779198D356BE15"))
                .build();
        // Must be set before MobileAds.initialize and before any load, so every request carries
        // these tags.
        MobileAds.setRequestConfiguration(requestConfiguration);

        MobileAds.initialize(CoronaEnvironment.getCoronaActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AwesomeAds.init(CoronaEnvironment.getCoronaActivity(),false);
        // The phone id has to be swapped in before the first loadInterstitial, because every
        // SAInterstitialAd call reads interstID.
        if (!LuaLoader.isTablet(CoronaEnvironment.getCoronaActivity())) {
            interstID = interstMobileID;
        }
        AdsInited = true;
    }

    /**
     * Called by require: argument 1 is the library name under which the functions are registered,
     * and the returned 1 is the module table that register leaves on the stack. Each wrapper's
     * getName is its key in that table.
     */
    @Override
    public int invoke(LuaState L) {
        // Register this plugin into Lua with the following functions.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new InitWrapper(),
                new LoadInterstitialWrapper(),
                new ShowInterstitialWrapper(),
                new ShowAdmobInterstitialWrapper(),
                new HasInterstitialWrapper(),
                new ShowBannerWrapper(),
                new ShowSmallBannerWrapper(),
                new ShowSmallBannerOnLeftWrapper(),
                new HideBannerWrapper(),
                new HasInterstitialWrapper(),
                new ainit(),
                new LogEvent(),
                new SetUserProperties(),
                new DoResetWrapper(),
                new ShouldLockContentWrapper(),
                new CanShowConsentWrapper()
        };

        String libName = L.toString(1);
        L.register(libName, luaFunctions);
        return 1;
    }

    /**
     * Each wrapper only maps a Lua name to the outer method of the same instance, so state changed
     * through one name is seen through all the others.
     */
    private class InitWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "init";
        }

        @Override
        public int invoke(LuaState L) {
            return init(L);
        }
    }

    private class ShowAdmobInterstitialWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showAdmobInterstitial";
        }

        @Override
        public int invoke(LuaState L) {
            return showAdmobInterstitial(L);
        }
    }

    private class HasInterstitialWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "hasInterstitial";
        }

        @Override
        public int invoke(LuaState L) {
            return hasInterstitial(L);
        }
    }

    private class ShowInterstitialWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showInterstitial";
        }

        @Override
        public int invoke(LuaState L) {
            return showInterstitial(L);
        }
    }

    private class LoadInterstitialWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "loadInterstitial";
        }

        @Override
        public int invoke(LuaState L) {
            return loadInterstitial(L);
        }
    }

    private class HideBannerWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "hideBanner";
        }

        @Override
        public int invoke(LuaState L) {
            return hideBanner(L);
        }
    }

    private class ShowBannerWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showBanner";
        }

        @Override
        public int invoke(LuaState L) {
            return showBanner(L);
        }
    }

    private class ShowSmallBannerOnLeftWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showSmallBannerOnLeft";
        }

        @Override
        public int invoke(LuaState L) {
            return showSmallBannerOnLeft(L);
        }
    }

    private class ShowSmallBannerWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showSmallBanner";
        }

        @Override
        public int invoke(LuaState L) {
            return showSmallBanner(L);
        }
    }

    private class ShouldLockContentWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "shouldLockContentConsent";
        }

        @Override
        public int invoke(LuaState L) {
            return shouldLockContentConsent(L);
        }
    }
    /**
     * Exposed as doResetConsent; it runs DoManualReset, not DoReset, so the CanReset preference is
     * never written from Lua.
     */
    private class DoResetWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "doResetConsent";
        }

        @Override
        public int invoke(LuaState L) {
            return doResetConsent(L);
        }
    }
    private class CanShowConsentWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "canShowConsent";
        }

        @Override
        public int invoke(LuaState L) {
            return canShowConsent(L);
        }
    }

    @Override
    public void onLoaded(CoronaRuntime runtime) {
    }

    @Override
    public void onStarted(CoronaRuntime runtime) {
    }

    /**
     * Pauses each banner that exists. The work is posted to the UI thread because Android views
     * must be touched there.
     */
    @Override
    public void onSuspended(CoronaRuntime runtime) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdView != null) {
                        mAdView.pause();
                    }
                    if (mSmallAdView != null) {
                        mSmallAdView.pause();
                    }
                    if (mLeftAdView != null) {
                        mLeftAdView.pause();
                    }

                }
            });
        }
    }

    /**
     * Mirrors onSuspended; banners that were never created are still null and are skipped.
     */
    @Override
    public void onResumed(CoronaRuntime runtime) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdView != null) {
                        mAdView.resume();
                    }
                    if (mSmallAdView != null) {
                        mSmallAdView.resume();
                    }
                    if (mLeftAdView != null) {
                        mLeftAdView.resume();
                    }
                }
            });
        }
    }

    /**
     * Frees the registry reference and drops the container, so a banner call after a restart
     * builds a new layout in the new overlay.
     */
    @Override
    public void onExiting(CoronaRuntime runtime) {
        // Remove the Lua listener reference.
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        fListener = CoronaLua.REFNIL;
        fAbsoluteLayout = null;
    }

    /**
     * Needs a Corona activity at construction time, because the analytics instance is taken from
     * its application context.
     */
    public LuaLoader() {
        fListener = CoronaLua.REFNIL;
        // Set up this plugin to listen for Corona runtime events to be received by methods
        // onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
        CoronaEnvironment.addRuntimeListener(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(CoronaEnvironment.getCoronaActivity().getApplicationContext());
    }

    //[Lua] init()
    public int init(LuaState L) {
        // Returns no values at once, and consent and ad setup finish later on the UI thread; ad
        // calls made before then return early because AdsInited is still false.
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }


        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("ads", "INIT");
                    initAds();
                }
            });
        }

        return 0;
    }

    /**
     * Masks the size bits out of screenLayout, so both LARGE and XLARGE count as tablets. A phone
     * reporting SCREENLAYOUT_SIZE_NORMAL (2) is below LARGE (3) and gets false.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Lua loadInterstitial(): on the UI thread, starts a load for each of the three interstitial
     * sources that has nothing ready, so an ad that is already held is not requested again.
     * Returns at once; results arrive through callbacks or through the SDKs' own availability
     * checks.
     */
    public int loadInterstitial(LuaState L) {
        if (!AdsInited) {
            return 0;
        }

        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The activity is read again because the posted task may run after the one
                    // checked above has gone.
                    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                    if (activity == null) {
                        return;
                    }
                    // AdMob is requested only when no unshown AdMob interstitial is held.
                    if (!hasAdmobInterst) {
                        // These per-request extras repeat the under-age and G-rating settings for
                        // the AdMob adapter.
                        Bundle extras = new Bundle();
                        extras.putBoolean("tag_for_under_age_of_consent", true);
                        extras.putString("max_ad_content_rating", "G");
                        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                        InterstitialAd.load(CoronaEnvironment.getCoronaActivity(), AdmobInterstID, adRequest,
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                        mInterstitialAd = interstitialAd;
                                        hasAdmobInterst = true;
                                        // A real fill ends no-fill tracking for good.
                                        EndTrackFill();
                                        Log.e("ads", "Admob loaded");
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        mInterstitialAd = null;
                                        hasAdmobInterst = false;
                                        Log.e("ads", "Admob not loaded");
                                        // Only a no-fill response counts toward locking content;
                                        // other load errors are just logged.
                                        if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                                            IncreaseNoFillCount();
                                        }
                                    }
                                });
                    }

                    // The AwesomeAds interstitial is configured and loaded only when none is
                    // cached for interstID.
                    if (!SAInterstitialAd.hasAdAvailable(interstID)) {
                        SAInterstitialAd.setConfigurationProduction();
                        if (testMode) {
                            SAInterstitialAd.enableTestMode();
                        }
                        if (Orientation == "L") {
                            SAInterstitialAd.setOrientationLandscape();
                        } else {
                            SAInterstitialAd.setOrientationPortrait();
                        }
                        SAInterstitialAd.enableBackButton();
                        SAInterstitialAd.load(interstID, CoronaEnvironment.getCoronaActivity());
                    }
                    // The video ad follows the same rule, keyed by videoID, with close-button and
                    // click-button settings applied before the load.
                    if (!SAVideoAd.hasAdAvailable(videoID)) {
                        if (testMode) {
                            SAVideoAd.enableTestMode();
                        }
                        SAVideoAd.setConfigurationProduction();
                        if (Orientation == "L") {
                            SAVideoAd.setOrientationLandscape();
                        } else {
                            SAVideoAd.setOrientationPortrait();
                        }

                        SAVideoAd.enableBackButton();
                        SAVideoAd.enableCloseButton();
                        SAVideoAd.disableCloseAtEnd();
                        SAVideoAd.disableSmallClickButton();
                        SAVideoAd.load(videoID, CoronaEnvironment.getCoronaActivity());
                    }

                }
            });
        }

        return 0;
    }

    /**
     * Lua showInterstitial(): shows the first ready ad in the fixed order video, AwesomeAds
     * interstitial, then AdMob interstitial, and at most one per call. If none is ready nothing
     * happens, and Lua gets no values in either case.
     */
    public int showInterstitial(LuaState L) {
        if (!AdsInited) {
            return 0;
        }

        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

                    if (SAVideoAd.hasAdAvailable(videoID)) {
                        SAVideoAd.play(videoID, activity);
                    } else if (SAInterstitialAd.hasAdAvailable(interstID)) {
                        SAInterstitialAd.play(interstID, activity);
                    } else if (hasAdmobInterst) {
                        mInterstitialAd.show(CoronaEnvironment.getCoronaActivity());
                        // Clearing the flag marks the AdMob ad as used, so showAdmobInterstitial
                        // and hasInterstitial skip it and the next loadInterstitial requests a new
                        // one.
                        hasAdmobInterst = false;
                    }

                }
            });
        }

        return 0;
    }

    /**
     * Lua showAdmobInterstitial(): shows only a held AdMob interstitial and ignores both
     * AwesomeAds sources.
     */
    public int showAdmobInterstitial(LuaState L) {
        if (!AdsInited) {
            return 0;
        }

        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same use-once rule as in showInterstitial: the flag is cleared right after
                    // show.
                    if (hasAdmobInterst) {
                        mInterstitialAd.show(CoronaEnvironment.getCoronaActivity());
                        hasAdmobInterst = false;
                    }

                }
            });
        }

        return 0;
    }

    /**
     * Checks the same sources in the same order as showInterstitial, so true means
     * showInterstitial would show something at that moment. Before init it returns no value, which
     * Lua reads as nil, not false.
     */
    public int hasInterstitial(LuaState L) {
        if (!AdsInited) {
            return 0;
        }
        Log.e("ads", "hasInterstitial");
        boolean result = false;
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity != null) {
            try {
                FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        if (SAVideoAd.hasAdAvailable(videoID)) {
                            Log.e("ads", "SAVideoAd loaded");
                            return true;
                        } else if (SAInterstitialAd.hasAdAvailable(interstID)) {
                            Log.e("ads", "SAInterstitialAd loaded");
                            return true;
                        } else if (hasAdmobInterst) {
                            Log.e("ads", "Admob loaded");
                            return true;
                        }
                        Log.e("ads", "NO AD loaded");
                        return false;
                    }
                });
                activity.runOnUiThread(task);

                // Blocks for at most 2000 ms; a timeout is caught below and false is pushed.
                result = task.get(2000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        L.pushBoolean(result);

        return 1;
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner.
     * Example: 1080 px at density 2.625 gives 411.4, which is truncated to 411. Needs a live
     * activity.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity.getApplicationContext(), adWidth);
    }


    /**
     * Lua showBanner(): creates the adaptive banner once and starts its load, keeping it invisible
     * until onAdLoaded shows it; later calls only reveal a banner that hideBanner made invisible.
     * It also clears is_ad_hidden, so a load that finishes after this call shows the banner.
     */
    public int showBanner(LuaState L) {
        if (!AdsInited) {
            return 0;
        }

        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The shared container is added to the Corona overlay view only once and is
                    // reused by all banner types.
                    if (fAbsoluteLayout == null) {
                        fAbsoluteLayout = new AbsoluteLayout(CoronaEnvironment.getCoronaActivity());
                        CoronaEnvironment.getCoronaActivity().getOverlayView().addView(fAbsoluteLayout);
                    }
                    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                    if (activity == null) {
                        return;
                    }
                    if (mAdView == null) {
                        mAdView = new AdView(activity);
                        mAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                // A banner hidden before its load finished stays hidden. Only this
                                // banner's load ends fill tracking.
                                if (!is_ad_hidden) {
                                    mAdView.setVisibility(View.GONE);
                                    mAdView.setVisibility(View.VISIBLE);
                                    EndTrackFill();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Only the no-fill error code counts toward locking.
                                if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                                    // As with interstitials, only a no-fill counts toward the miss
                                    // total.
                                    IncreaseNoFillCount();
                                }
                            }
                        });
                        mAdView.setAdUnitId(AdmobBannerID);
                        AdSize adSize = getAdSize();
                        mAdView.setAdSize(adSize);

                        Bundle extras = new Bundle();
                        extras.putBoolean("tag_for_under_age_of_consent", true);
                        extras.putString("max_ad_content_rating", "G");
                        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

                        // Added without layout params, so AbsoluteLayout places the banner at its
                        // origin with wrap-content size.
                        fAbsoluteLayout.addView(mAdView);
                        mAdView.loadAd(adRequest);
                        // Kept invisible until the load callback reveals it, so an empty slot is
                        // not shown while the request is pending.
                        mAdView.setVisibility(View.INVISIBLE);
                    } else if (mAdView.getVisibility() == View.INVISIBLE) {
                        mAdView.setVisibility(View.GONE);
                        mAdView.setVisibility(View.VISIBLE);
                    }
                    is_ad_hidden = false;

                }
            });
        }


        return 0;
    }

    /**
     * Lua hideBanner(): makes every created banner invisible without destroying it, so the show
     * calls can reveal it again. Because is_ad_hidden is shared, this also keeps any banner whose
     * load is still pending from appearing, until a show call clears the flag.
     */
    public int hideBanner(LuaState L) {
        if (!AdsInited) {
            return 0;
        }

        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdView != null) {
                        mAdView.setVisibility(View.INVISIBLE);
                        is_ad_hidden = true;
                    }
                    if (mSmallAdView != null) {
                        mSmallAdView.setVisibility(View.INVISIBLE);
                        is_ad_hidden = true;
                    }
                    if (mLeftAdView != null) {
                        mLeftAdView.setVisibility(View.INVISIBLE);
                        is_ad_hidden = true;
                    }
                }
            });
        }

        return 0;
    }

    /**
     * Fixed-size 320x50 banner using AdmobSmallBannerID, placed at the top left.
     */
    public int showSmallBannerOnLeft(LuaState L) {
        if (!AdsInited) {
            return 0;
        }
        Log.e("ads", "showSmallBanner");
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Setting the existing banner invisible first means the else-if branch below
                    // always reveals it again, so a repeated call re-shows the banner.
                    if (mLeftAdView != null) {
                        mLeftAdView.setVisibility(View.INVISIBLE);
                    }
                    if (fAbsoluteLayout == null) {
                        fAbsoluteLayout = new AbsoluteLayout(CoronaEnvironment.getCoronaActivity());
                        CoronaEnvironment.getCoronaActivity().getOverlayView().addView(fAbsoluteLayout);
                    }
                    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                    if (activity == null) {
                        return;
                    }
                    if (mLeftAdView == null) {
                        mLeftAdView = new AdView(activity);
                        // Unlike the main banner, this banner's loads neither end fill tracking
                        // nor count no-fills.
                        mLeftAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                if (!is_ad_hidden) {
                                    mLeftAdView.setVisibility(View.GONE);
                                    mLeftAdView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        mLeftAdView.setAdUnitId(AdmobSmallBannerID);
                        FrameLayout.LayoutParams adParams =
                                new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        Gravity.LEFT | Gravity.TOP);
                        mLeftAdView.setAdSize(AdSize.BANNER);

                        Bundle extras = new Bundle();
                        extras.putBoolean("tag_for_under_age_of_consent", true);
                        extras.putString("max_ad_content_rating", "G");
                        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

                        fAbsoluteLayout.addView(mLeftAdView, adParams);
                        mLeftAdView.loadAd(adRequest);
                        mLeftAdView.setVisibility(View.INVISIBLE);
                    } else if (mLeftAdView.getVisibility() == View.INVISIBLE) {
                        mLeftAdView.setVisibility(View.GONE);
                        mLeftAdView.setVisibility(View.VISIBLE);
                    }
                    // Clears the shared flag, which also lets pending loads of the other banners
                    // show them.
                    is_ad_hidden = false;

                }
            });
        }

        return 0;
    }




    /**
     * Lua showSmallBanner(): same flow as showSmallBannerOnLeft but with full-width, top-centre
     * params; it shares AdmobSmallBannerID and the is_ad_hidden flag with the other banners.
     */
    public int showSmallBanner(LuaState L) {
        if (!AdsInited) {
            return 0;
        }
        Log.e("ads", "showSmallBanner");
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Setting the existing banner invisible first means the else-if branch below
                    // reveals it again on every call.
                    if (mSmallAdView != null) {
                        mSmallAdView.setVisibility(View.INVISIBLE);
                    }
                    if (fAbsoluteLayout == null) {
                        fAbsoluteLayout = new AbsoluteLayout(CoronaEnvironment.getCoronaActivity());
                        CoronaEnvironment.getCoronaActivity().getOverlayView().addView(fAbsoluteLayout);
                    }
                    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                    if (activity == null) {
                        return;
                    }
                    if (mSmallAdView == null) {
                        mSmallAdView = new AdView(activity);
                        mSmallAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                if (!is_ad_hidden) {
                                    mSmallAdView.setVisibility(View.GONE);
                                    mSmallAdView.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                        mSmallAdView.setAdUnitId(AdmobSmallBannerID);
                        FrameLayout.LayoutParams adParams =
                                new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        mSmallAdView.setAdSize(AdSize.BANNER);

                        Bundle extras = new Bundle();
                        extras.putBoolean("tag_for_under_age_of_consent", true);
                        extras.putString("max_ad_content_rating", "G");
                        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

                        fAbsoluteLayout.addView(mSmallAdView, adParams);
                        mSmallAdView.loadAd(adRequest);
                        mSmallAdView.setVisibility(View.INVISIBLE);
                    } else if (mSmallAdView.getVisibility() == View.INVISIBLE) {
                        mSmallAdView.setVisibility(View.GONE);
                        mSmallAdView.setVisibility(View.VISIBLE);
                    }
                    // Clears the shared flag, which also lets pending loads of the other banners
                    // show them.
                    is_ad_hidden = false;

                }
            });
        }


        return 0;
    }

    /**
     * Lua ainit(): fetches the analytics instance again from the application context and always
     * returns true.
     */
    private class ainit implements NamedJavaFunction {
        @Override
        public String getName() {
            return "ainit";
        }

        @Override
        public int invoke(LuaState L) {
            Context context = CoronaEnvironment.getApplicationContext();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            L.pushBoolean(true);
            return 1;
        }

    }

    /**
     * Lua LogEvent(name, params): copies a flat parameter table into a Bundle and logs it.
     * Booleans become boolean entries and numbers become doubles; anything else that converts to
     * text becomes a string, and values that do not convert are dropped.
     */
    private class LogEvent implements NamedJavaFunction {
        @Override
        public String getName() {
            return "LogEvent";
        }

        @Override
        public int invoke(LuaState L) {
            // checkString raises a Lua error if argument 1 is not a string or a number.
            String event_name = L.checkString(1);
            if (event_name != null) {
                Bundle bundle = new Bundle();
                // nil as the starting key makes next return the first pair; on each pass the key
                // is at -2 and the value at -1.
                L.pushNil();
                while (L.next(2)) {
                    // Read before the type checks; it is used only when the value is neither a
                    // boolean nor a number.
                    String value_str = getStringFrom(L, -1);
                    double value_num = 0;
                    boolean value_bool = false;
                    boolean isString = true, isNumber = false, isBoolen = false;
                    if (L.isBoolean(-1)) {
                        value_bool = L.checkBoolean(-1);
                        isString = false;
                        isBoolen = true;
                    } else if (L.isNumber(-1)) {
                        value_num = L.checkNumber(-1);
                        isString = false;
                        isNumber = true;
                    }
                    // getStringFrom reads numeric keys without converting them in place, which
                    // would break the traversal by next; for example, key 1 becomes the string
                    // "1.0".
                    String key = getStringFrom(L, -2);
                    if (key != null && value_str != null && isString && !isNumber) {
                        bundle.putString(key, value_str);
                    } else if (key != null && isBoolen && !isNumber) {
                        bundle.putBoolean(key, value_bool);
                    } else if (key != null && isBoolen == false && isNumber == true) {
                        bundle.putDouble(key, value_num);
                    }
                    // Pops only the value and leaves the key on the stack for the next call to
                    // next.
                    L.pop(1);
                }
                // An empty table still logs the event, with an empty Bundle.
                mFirebaseAnalytics.logEvent(event_name, bundle);
            }
            return 0;
        }

    }

    /**
     * Lua SetUserProperties(name, value): both arguments must be strings or numbers, otherwise
     * checkString raises a Lua error before anything is set.
     */
    private class SetUserProperties implements NamedJavaFunction {
        @Override
        public String getName() {
            return "SetUserProperties";
        }

        @Override
        public int invoke(LuaState L) {
            String PropertyName = L.checkString(1);
            String PropertyValue = L.checkString(2);
            mFirebaseAnalytics.setUserProperty(PropertyName, PropertyValue);
            return 0;
        }
    }

    /**
     * Numbers go through toNumber and String.valueOf, so 3 gives "3.0" and the stack slot is left
     * unchanged; other types use toString and may give null.
     */
    static String getStringFrom(LuaState L, int index) {
        String ret = null;
        LuaType t = L.type(index);
        switch (t) {
            case NUMBER:
                ret = String.valueOf(L.toNumber(index));
                break;
            default:
                ret = L.toString(index);

        }
        return ret;
    }
}
