/*
 * Tests the adapter through its public load and show calls, checking each callback's recorded
 * events as an exact ordered list. The before-each method clears the SDK's static initialised and
 * noFill flags, because static state is not renewed with the test instance. Tests that must prove
 * the SDK was never reached count its log lines through ShadowLog under the SDK's tag. The main
 * looper is idled after loads and shows, since SDK answers arrive as posted tasks.
 */
package com.dorlebex.mediation.admob;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dorlebex.mediation.admob.adapters.DorlebexAdMobAdapter;
import com.dorlebex.mediation.admob.utils.InterstitialLifecycleHandler;
import com.dorlebex.mediation.admob.utils.RewardedLifecycleHandler;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

/** The mediation adapter as the Google Mobile Ads SDK calls it. */
@RunWith(RobolectricTestRunner.class)
public class DorlebexAdMobAdapterTest {
    /**
     * Both keys present and non-empty, the only shape that lets a load reach the SDK.
     */
    private static final String PARAMETER = "{\"AppID\": \"app\", \"Token\": \"token\"}";

    /**
     * JUnit 4 creates a new test instance for each test method, so the adapter and the three
     * recording callbacks never carry events from one test into another.
     */
    private final DorlebexAdMobAdapter adapter = new DorlebexAdMobAdapter();
    private final RecordingCallback<MediationInterstitialAd, MediationInterstitialAdCallback> interstitial = new RecordingCallback<>("interstitial");
    private final RecordingCallback<MediationRewardedAd, MediationRewardedAdCallback> rewarded = new RecordingCallback<>("rewarded");
    private final RecordingCallback<MediationBannerAd, MediationBannerAdCallback> banner = new RecordingCallback<>("banner");
    private Activity activity;

    @Before
    public void freshSdk() {
        // Without this reset a previous test's started SDK or forced no-fill would change the
        // outcome of this one.
        DorlebexSDK.initialised = false;
        DorlebexSDK.noFill = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Bundle serverParameters(String parameter) {
        Bundle bundle = new Bundle();
        bundle.putString("parameter", parameter);
        return bundle;
    }

    /** Asks for each format with this context and server parameters, and lets the SDK answer. */
    private void loadAll(Context context, Bundle serverParameters) {
        // All three requests are queued before one idle, so the SDK starts and answers them
        // together.
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(context, serverParameters), interstitial);
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(context, serverParameters), rewarded);
        adapter.loadBannerAd(new MediationBannerAdConfiguration(context, serverParameters), banner);
        shadowOf(getMainLooper()).idle();
    }

    private static long sdkLogsStartingWith(String prefix) {
        // Every message starts with "", so that prefix counts every SDK log line.
        return ShadowLog.getLogsForTag(DorlebexSDK.TAG).stream().filter(log -> log.msg.startsWith(prefix)).count();
    }

    @Test
    public void initializeSucceedsAndLeavesTheSdkStartToTheFirstLoad() {
        // A one-element array lets the lambda write a result, since a captured local must be
        // effectively final.
        boolean[] succeeded = {false};
        adapter.initialize(activity, () -> succeeded[0] = true, Collections.emptyList());
        assertTrue(succeeded[0]);
        // Initialization reports success without starting the SDK; the first load starts it, as
        // the single "initialize" log in the test below shows.
        assertFalse(DorlebexSDK.isInitialised());
    }

    @Test
    public void interstitialLoadsAndShowsOnceThenFailsToShowOnItsShowCallback() {
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, serverParameters(PARAMETER)), interstitial);
        shadowOf(getMainLooper()).idle();
        interstitial.ad.showAd(activity);
        // A loaded interstitial shows only once: the second show reaches onAdFailedToShow with
        // code 0, recorded after the first show's closed event.
        interstitial.ad.showAd(activity);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("loaded", "opened", "impression", "closed", "show failed Dorlebex 0: Ad already shown"),
                interstitial.events);
    }

    @Test
    public void rewardedLoadsShowsAndRewardsOnceThenFailsToShowOnItsShowCallback() {
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, serverParameters(PARAMETER)), rewarded);
        shadowOf(getMainLooper()).idle();
        rewarded.ad.showAd(activity);
        rewarded.ad.showAd(activity);
        shadowOf(getMainLooper()).idle();
        // The reward arrives between impression and closed with an empty type and amount 0, giving
        // "reward '' 0".
        assertEquals(List.of("loaded", "opened", "impression", "reward '' 0", "closed",
                "show failed Dorlebex 0: Ad already shown"), rewarded.events);
    }

    @Test
    public void bannerLoadShowsTheViewThatGetViewGives() {
        adapter.loadBannerAd(new MediationBannerAdConfiguration(activity, serverParameters(PARAMETER)), banner);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("loaded", "opened", "impression"), banner.events);
        // The view that getView returns is already visible right after the load.
        assertEquals(View.VISIBLE, banner.ad.getView().getVisibility());
    }

    @Test
    public void versionsAreTheAdapterAndSdkVersions() {
        // The adapter version is the fixed string "1.9.0", while both SDK version getters return
        // the SDK's own version string.
        assertEquals("1.9.0", adapter.getVersionInfo().toString());
        assertEquals(DorlebexSDK.getSDKVersion(), adapter.getSDKVersionInfo().toString());
        assertEquals(DorlebexSDK.getSDKVersion(), DorlebexSDKInfo.getDorlebexSDKVersion());
    }

    @Test
    public void aContextThatIsNoActivityFailsWithCode1BeforeAnySdkWork() {
        loadAll(activity.getApplicationContext(), serverParameters(PARAMETER));
        for (RecordingCallback<?, ?> callback : List.of(interstitial, rewarded, banner)) {
            assertEquals(List.of("load failed Dorlebex 1: Request Ad with non Activity context"), callback.events);
        }
        // No SDK log line at all, so the context check happens before the SDK is started or asked.
        assertEquals(0, sdkLogsStartingWith(""));
    }

    @Test
    public void missingOrEmptyAppIdOrTokenOrBadJsonFailWithCode0AndNoLoad() {
        // Missing Token, empty AppID and malformed JSON each produce the same failure text, so the
        // adapter does not tell these cases apart.
        for (String parameter : new String[]{"{\"AppID\": \"app\"}", "{\"AppID\": \"\", \"Token\": \"token\"}", "{AppID"}) {
            adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, serverParameters(parameter)), interstitial);
        }
        // A bundle with no "parameter" key at all fails the same way.
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, new Bundle()), rewarded);
        shadowOf(getMainLooper()).idle();
        String failure = "load failed Dorlebex 0: Empty AppID and Token";
        assertEquals(List.of(failure, failure, failure), interstitial.events);
        assertEquals(List.of(failure), rewarded.events);
        assertEquals(0, sdkLogsStartingWith(""));
    }

    @Test
    public void onceTheSdkHasStartedALoadDoesNotStartItAgain() {
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, serverParameters(PARAMETER)), interstitial);
        shadowOf(getMainLooper()).idle();
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, serverParameters(PARAMETER)), rewarded);
        shadowOf(getMainLooper()).idle();
        // Two loads give one "initialize" log, and the second load still succeeds on the already
        // started SDK.
        assertEquals(1, sdkLogsStartingWith("initialize"));
        assertEquals(List.of("loaded"), rewarded.events);
    }

    @Test
    public void eachLoadAskedForWhileTheSdkStartsGetsItsFailureWithCode0AndTheSdkErrorText() {
        // With noFill set every load fails with code 0, and the SDK's error text names the format,
        // for example "No fill for banner".
        DorlebexSDK.noFill = true;
        loadAll(activity, serverParameters(PARAMETER));
        assertEquals(List.of("load failed Dorlebex 0: No fill for interstitial"), interstitial.events);
        assertEquals(List.of("load failed Dorlebex 0: No fill for rewarded"), rewarded.events);
        assertEquals(List.of("load failed Dorlebex 0: No fill for banner"), banner.events);
    }

    @Test
    public void aShowWithNoLoadedAdFailsWithCode100() {
        InterstitialLifecycleHandler interstitialHandler = new InterstitialLifecycleHandler(interstitial);
        RewardedLifecycleHandler rewardedHandler = new RewardedLifecycleHandler(rewarded);
        // A loaded event with a null ad leaves the handler with nothing to show, so showAd fails
        // with code 100 rather than throwing.
        interstitialHandler.onAdLoaded(null);
        rewardedHandler.onAdLoaded(null);
        interstitialHandler.showAd(activity);
        rewardedHandler.showAd(activity);
        for (RecordingCallback<?, ?> callback : List.of(interstitial, rewarded)) {
            assertEquals(List.of("loaded", "show failed Dorlebex 100: Missing ad to show"), callback.events);
        }
    }
}
