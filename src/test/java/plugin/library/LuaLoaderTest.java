/*
 * Each test writes a main.lua into a temporary folder that requires the plugin, starts
 * CoronaActivity on it, and advances the main looper in 100 ms slots so Lua timer steps and Java
 * actions run in the order listed. Results are read afterwards from several places: Lua print
 * output under the "Corona" log tag, the SDKs' log tags, the activity's preferences FillTrack and
 * FillMissCount, the AdViews in the overlay, and the analytics instance's recorded events and
 * properties. The before-each method resets the static switches for consent region, AdMob load
 * error and AwesomeAds no-fill, so one test's settings never leak into the next.
 */
package plugin.library;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.ansca.corona.CoronaActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import tv.superawesome.sdk.publisher.AwesomeAds;

/** The Lua plugin as a Corona app uses it: require "plugin.library" and Lua calls in the stand-in runtime. */
@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
    /**
     * Three banner calls in one Lua chunk, so all three run in the same timer slot.
     */
    private static final String BANNERS = "library.showBanner() library.showSmallBanner() library.showSmallBannerOnLeft()";

    /**
     * Gives each test its own folder for main.lua, removed after the test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<CoronaActivity> app;

    @Before
    public void standIns() {
        UserMessagingPlatform.inConsentRegion = true;
        MobileAds.loadError = null;
        AwesomeAds.noFill = false;
    }

    /**
     * Starts the Corona stand-in on a main.lua that requires the plugin as `library`, then runs each
     * step 100 ms after the one before, once the SDKs have answered: a String is Lua that a timer
     * runs, a Runnable is the test's own action.
     */
    private void run(Object... steps) throws IOException {
        StringBuilder lua = new StringBuilder("library = require \"plugin.library\"\n");
        for (int i = 0; i < steps.length; i++) {
            if (steps[i] instanceof String) {
                // A step's delay comes from its index, so a Runnable still takes a slot. For
                // example, steps ("a", action, "b") put "a" at 100 ms and "b" at 300 ms, and the
                // action runs once the clock reaches 200 ms.
                lua.append("timer.performWithDelay(").append(100 * (i + 1)).append(", function() ").append(steps[i]).append(" end)\n");
            }
        }
        // newFile fails if the file already exists, so run can be called once per test.
        File main = folder.newFile("main.lua");
        Files.write(main.toPath(), lua.toString().getBytes());
        app = Robolectric.buildActivity(CoronaActivity.class, new Intent().setData(Uri.fromFile(main))).setup();
        for (Object step : steps) {
            // Moves the looper clock by 100 ms, firing the Lua timers that are due and any SDK
            // callbacks posted meanwhile, before the matching Runnable runs.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            if (step instanceof Runnable) {
                ((Runnable) step).run();
            }
        }
    }

    /**
     * Messages come back in the order they were logged, which the ordered assertions rely on.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static List<String> printed() {
        // Lua print output is logged under "Corona", with several values joined by a tab, as in
        // "false\tfalse".
        return logs("Corona");
    }

    /** The shown ads, AwesomeAds' and AdMob's, in order. */
    private static List<String> shows() {
        // Reads across every tag: "play " lines come from AwesomeAds and "show interstitial" lines
        // come from AdMob.
        return ShadowLog.getLogs().stream().map(log -> log.msg)
                .filter(message -> message.startsWith("play ") || message.startsWith("show interstitial"))
                .collect(Collectors.toList());
    }

    private int preference(String key) {
        // Returns 0 when the key is absent; the tests expect FillTrack to be 1 after consent in a
        // consent region and -1 once an ad has filled.
        return app.get().getPreferences(Context.MODE_PRIVATE).getInt(key, 0);
    }

    private List<AdView> banners() {
        List<AdView> banners = new ArrayList<>();
        // The overlay's first child is the layout the plugin adds banners to; it is null before
        // any banner, which yields an empty list.
        ViewGroup layout = (ViewGroup) app.get().getOverlayView().getChildAt(0);
        for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
            banners.add((AdView) layout.getChildAt(i));
        }
        return banners;
    }

    /**
     * A lambda has no target type when it is passed as Object, so this method gives it Runnable.
     */
    private static Runnable step(Runnable action) {
        return action;
    }

    @Test
    public void requireGivesTheTableOfTheRegisteredFunctions() throws IOException {
        run("local names = {} for name, f in pairs(library) do names[#names + 1] = name .. '=' .. type(f) end"
                + " table.sort(names) print(table.concat(names, ' '))");
        // The names are sorted in Lua, so the expected text does not depend on pairs() order.
        assertEquals(List.of("LogEvent=function SetUserProperties=function ainit=function canShowConsent=function"
                + " doResetConsent=function hasInterstitial=function hideBanner=function init=function"
                + " loadInterstitial=function shouldLockContentConsent=function showAdmobInterstitial=function"
                + " showBanner=function showInterstitial=function showSmallBanner=function"
                + " showSmallBannerOnLeft=function"), printed());
    }

    @Test
    public void initGathersConsentStartsFillTrackingAndTheAds() throws IOException {
        run("library.init()", "print(library.hasInterstitial())");
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(app.get()).getConsentStatus());
        // Fill tracking starts only when consent is gathered in a consent region; outside one
        // FillTrack stays 0.
        assertEquals(1, preference("FillTrack"));
        assertTrue(logs("Ads").contains("initialize"));
        assertTrue(logs("AwesomeAds").contains("AwesomeAds init"));
        assertEquals(List.of("false"), printed());
    }

    @Test
    public void outsideAConsentRegionTheAdsStartWithoutFillTracking() throws IOException {
        UserMessagingPlatform.inConsentRegion = false;
        run("library.init()", "print(library.hasInterstitial(), library.canShowConsent())");
        assertEquals(0, preference("FillTrack"));
        assertEquals(List.of("false\tfalse"), printed());
    }

    @Test
    public void adFunctionsDoNothingBeforeInitHasFinished() throws IOException {
        // Everything runs in the same chunk as init, before it finishes; printing "" shows that
        // hasInterstitial returns no value at all yet.
        run("library.init() library.loadInterstitial() library.showInterstitial() " + BANNERS
                + " print(library.hasInterstitial())");
        assertEquals(List.of(""), printed());
        assertTrue(logs("Ads").stream().noneMatch(message -> message.startsWith("load")));
        assertTrue(logs("AwesomeAds").stream().noneMatch(message -> message.startsWith("load")));
        assertEquals(Collections.emptyList(), banners());
    }

    @Test
    public void loadInterstitialLoadsEachNetworkOnlyWhenItHasNoAdReady() throws IOException {
        // The second load finds ads ready and loads nothing again; the fills set FillTrack to -1.
        run("library.init()", "library.loadInterstitial()", "library.loadInterstitial()");
        assertEquals(1, logs("Ads").stream().filter(message -> message.startsWith("load interstitial")).count());
        assertEquals(List.of("AwesomeAds init", "load interstitial 36974", "load video 36976",
                "ready interstitial 36974", "ready video 36976"), logs("AwesomeAds"));
        assertEquals(-1, preference("FillTrack"));
    }

    @Test
    public void onlyANoFillCountsAMiss() throws IOException {
        // Error code 2 is not a no-fill, so it leaves the miss count at 0, and the banner whose
        // load failed stays invisible.
        MobileAds.loadError = 2; // a network error, not a no-fill
        run("library.init()", "library.loadInterstitial()", "library.showBanner()",
                step(() -> assertEquals(0, preference("FillMissCount"))),
                step(() -> MobileAds.loadError = AdRequest.ERROR_CODE_NO_FILL),
                "library.loadInterstitial()");
        assertEquals(1, preference("FillMissCount"));
        assertEquals(View.INVISIBLE, banners().get(0).getVisibility());
    }

    @Test
    public void contentLocksAfterTheSecondMissUntilAFillEndsTrackingForGood() throws IOException {
        // Two no-fills (interstitial, then banner) lock content; a later fill ends tracking, so a
        // new miss after that does not lock again, which gives false, true, false.
        MobileAds.loadError = AdRequest.ERROR_CODE_NO_FILL;
        run("library.init()", "library.loadInterstitial()", "print(library.shouldLockContentConsent())",
                "library.showBanner()", "print(library.shouldLockContentConsent())",
                step(() -> MobileAds.loadError = null), "library.loadInterstitial()",
                step(() -> MobileAds.loadError = AdRequest.ERROR_CODE_NO_FILL),
                "library.showAdmobInterstitial() library.loadInterstitial()",
                "print(library.shouldLockContentConsent())");
        assertEquals(List.of("false", "true", "false"), printed());
    }

    @Test
    public void hasInterstitialTellsWhetherAnAdIsReady() throws IOException {
        run("library.init()", "print(library.hasInterstitial())", "library.loadInterstitial()",
                "print(library.hasInterstitial())");
        assertEquals(List.of("false", "true"), printed());
    }

    @Test
    public void showInterstitialShowsVideoThenAwesomeAdsInterstitialThenAdMobOnce() throws IOException {
        // Four calls show three ads in this order: video, then AwesomeAds interstitial, then
        // AdMob; the fourth call finds nothing left to show.
        run("library.init()", "library.loadInterstitial()", "library.showInterstitial()",
                "library.showInterstitial()", "library.showInterstitial()", "library.showInterstitial()");
        assertEquals(List.of("play video 36976", "play interstitial 36974",
                "show interstitial 'YOUR_ADMOB_INTERSTITIAL_ID'"), shows());
    }

    @Test
    public void showAdmobInterstitialShowsTheAdMobAdOnce() throws IOException {
        run("library.init()", "library.loadInterstitial()", "library.showAdmobInterstitial()",
                "library.showAdmobInterstitial()");
        assertEquals(List.of("show interstitial 'YOUR_ADMOB_INTERSTITIAL_ID'"), shows());
    }

    @Test
    public void showBannerShowsAFullWidthBannerOnceLoaded() throws IOException {
        // select('#', ...) counts return values, so "0" means showBanner returns nothing.
        run("library.init()", "print(select('#', library.showBanner()))");
        assertEquals(List.of("0"), printed());
        AdView banner = banners().get(0);
        assertEquals("YOUR_ADMOB_BANNER_ID", banner.getAdUnitId());
        assertEquals("320x50", banner.getAdSize().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(-1, preference("FillTrack"));
    }

    @Test
    public void smallBannersShowOnceLoaded() throws IOException {
        run("library.init()", "print(select('#', library.showSmallBanner()))",
                "print(select('#', library.showSmallBannerOnLeft()))");
        assertEquals(List.of("0", "0"), printed());
        assertEquals(2, banners().size());
        for (AdView banner : banners()) {
            assertEquals("320x50", banner.getAdSize().toString());
            assertEquals(View.VISIBLE, banner.getVisibility());
        }
    }

    @Test
    public void hideBannerHidesTheBannersUntilTheyAreShownAgain() throws IOException {
        // hideBanner hides all three banners; a later showBanner makes the first one visible
        // again.
        run("library.init()", BANNERS, "print(select('#', library.hideBanner()))",
                step(() -> banners().forEach(banner -> assertEquals(View.INVISIBLE, banner.getVisibility()))),
                "library.showBanner()");
        assertEquals(List.of("0"), printed());
        assertEquals(View.VISIBLE, banners().get(0).getVisibility());
    }

    @Test
    public void aBannerLoadedAfterHideBannerStaysHidden() throws IOException {
        // The banner is hidden before its load finishes, and the finished load does not make it
        // visible.
        run("library.init()", "library.showBanner() library.hideBanner()");
        assertEquals(View.INVISIBLE, banners().get(0).getVisibility());
    }

    @Test
    public void ainitAndSetUserPropertiesReachAnalytics() throws IOException {
        run("print(library.ainit())", "library.SetUserProperties('animal', 'fox')");
        assertEquals(List.of("true"), printed());
        assertEquals(Map.of("animal", "fox"), FirebaseAnalytics.getInstance(app.get()).userProperties);
    }

    @Test
    public void logEventTurnsBooleansNumbersAndStringsIntoTheirOwnParameterTypes() throws IOException {
        run("library.LogEvent('level_end', {level_name = 'forest', score = 3, won = true})");
        Pair<String, Bundle> event = FirebaseAnalytics.getInstance(app.get()).events.get(0);
        assertEquals("level_end", event.first);
        assertEquals("forest", event.second.get("level_name"));
        // Lua numbers arrive as a Double, so 3 becomes 3.0, while booleans and strings keep their
        // own types.
        assertEquals(3.0, event.second.get("score"));
        assertEquals(true, event.second.get("won"));
    }

    @Test
    public void badAnalyticsArgumentsAreLuaErrors() throws IOException {
        // pcall prints false, a tab, then the error message for each bad call, and none of them
        // logs an event.
        run("print(pcall(library.LogEvent))", "print(pcall(library.LogEvent, 'no_table'))",
                "print(pcall(library.SetUserProperties, 'animal'))");
        assertEquals(3, printed().size());
        printed().forEach(line -> assertTrue(line, line.startsWith("false\t")));
        assertTrue(FirebaseAnalytics.getInstance(app.get()).events.isEmpty());
    }

    @Test
    public void canShowConsentIsTrueOnceConsentIsAskedFor() throws IOException {
        run("print(library.canShowConsent())", "library.init()", "print(library.canShowConsent())");
        assertEquals(List.of("false", "true"), printed());
    }

    @Test
    public void doResetConsentAsksForConsentAgainWithoutStartingTheAdsTwice() throws IOException {
        run("library.init()", "library.doResetConsent()");
        // Resetting consent shows the consent form a second time, while the ads SDK is initialized
        // only once.
        assertEquals(2, logs("UMP").stream().filter("consent form shown"::equals).count());
        assertEquals(1, logs("Ads").stream().filter("initialize"::equals).count());
    }

    @Test
    public void suspendAndResumePauseAndResumeEachBanner() throws IOException {
        // Pausing and resuming the activity sends suspended and resumed runtime events, and each
        // of the three banners is paused and resumed once.
        run("library.init()", BANNERS, step(() -> app.pause()), step(() -> app.resume()));
        assertEquals(3, logs("Ads").stream().filter(message -> message.endsWith(" paused")).count());
        assertEquals(3, logs("Ads").stream().filter(message -> message.endsWith(" resumed")).count());
    }
}
