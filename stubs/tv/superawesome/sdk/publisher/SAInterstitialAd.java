/*
 * Stand-in for AwesomeAds' SAInterstitialAd (tv.superawesome.sdk.publisher). Not the real SDK: loads and plays go
 * to the stand-in's placements; the display settings, which SAVideoAd shares, are taken and not used.
 */
package tv.superawesome.sdk.publisher;

import android.content.Context;

public class SAInterstitialAd {
    SAInterstitialAd() {
    }

    public static boolean hasAdAvailable(int placementId) {
        return Placements.INTERSTITIAL.ready.contains(placementId);
    }

    public static void load(int placementId, Context context) {
        Placements.INTERSTITIAL.load(placementId);
    }

    public static void play(int placementId, Context context) {
        Placements.INTERSTITIAL.play(placementId);
    }

    public static void setConfigurationProduction() {
    }

    public static void enableTestMode() {
    }

    public static void setOrientationLandscape() {
    }

    public static void setOrientationPortrait() {
    }

    public static void enableBackButton() {
    }
}
