/*
 * Drives the adapter in the order the Google Mobile Ads SDK would and makes no assertions, so its
 * printed callback events are the only result. Reflection creates the adapter and initialize
 * reports completion through the lambda. A load without Token comes first, then the three formats
 * share one full parameter bundle. The main looper is idled after the loads so the loaded ads
 * exist before they are shown, and idled again after the shows so their open, impression and close
 * events arrive. Last come a load with a non-Activity context and the version strings.
 */
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dorlebex.mediation.admob.DorlebexSDKInfo;
import com.dorlebex.mediation.admob.RecordingCallback;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The Google Mobile Ads SDK's part, run under Robolectric with an Activity: it creates the adapter by
 * class name, initializes it, asks it for ads and shows them, printing what reaches its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationAdapterExample {
    /**
     * The adapter reads AppID and Token from JSON stored under the "parameter" key; a bundle
     * without that key fails the load with code 0, as the adapter test shows.
     */
    private static Bundle serverParameters(String parameter) {
        Bundle bundle = new Bundle();
        bundle.putString("parameter", parameter);
        return bundle;
    }

    @Test
    public void runAdapter() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built by class name through its no-argument constructor, so a missing class or
        // constructor throws here, which the method's throws clause passes on.
        Adapter adapter = (Adapter) Class.forName("com.dorlebex.mediation.admob.adapters.DorlebexAdMobAdapter")
                .getDeclaredConstructor().newInstance();
        adapter.initialize(activity, () -> System.out.println("adapter initialized"), Collections.emptyList());

        // With Token absent the adapter reports a load failure, code 0 "Empty AppID and Token",
        // without touching the SDK.
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, serverParameters("{\"AppID\": \"example-app\"}")),
                new RecordingCallback<>("interstitial without Token"));

        Bundle parameters = serverParameters("{\"AppID\": \"example-app\", \"Token\": \"example-token\"}");
        RecordingCallback<MediationInterstitialAd, MediationInterstitialAdCallback> interstitial = new RecordingCallback<>("interstitial");
        RecordingCallback<MediationRewardedAd, MediationRewardedAdCallback> rewarded = new RecordingCallback<>("rewarded");
        RecordingCallback<MediationBannerAd, MediationBannerAdCallback> banner = new RecordingCallback<>("banner");
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, parameters), interstitial);
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, parameters), rewarded);
        adapter.loadBannerAd(new MediationBannerAdConfiguration(activity, parameters), banner);
        // Runs the SDK's queued answers; before this each callback's ad field is still null, and
        // showAd below would throw.
        shadowOf(getMainLooper()).idle();

        interstitial.ad.showAd(activity);
        rewarded.ad.showAd(activity);
        shadowOf(getMainLooper()).idle();
        // After a successful load the banner's view is already visible; the printed text says
        // whether it is.
        View view = banner.ad.getView();
        System.out.println("banner view: " + view.getClass().getSimpleName()
                + (view.getVisibility() == View.VISIBLE ? ", visible" : ", not visible"));

        // An application context is not an Activity, so this load fails with code 1 before any SDK
        // work.
        adapter.loadBannerAd(new MediationBannerAdConfiguration(activity.getApplicationContext(), parameters),
                new RecordingCallback<>("banner for a context that is no Activity"));

        System.out.println("getVersionInfo: " + adapter.getVersionInfo());
        System.out.println("getSDKVersionInfo: " + adapter.getSDKVersionInfo());
        System.out.println("DorlebexSDKInfo.getDorlebexSDKVersion: " + DorlebexSDKInfo.getDorlebexSDKVersion());
    }
}
