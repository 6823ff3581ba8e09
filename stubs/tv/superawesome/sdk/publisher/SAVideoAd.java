/*
 * Stand-in for AwesomeAds' SAVideoAd (tv.superawesome.sdk.publisher). Not the real SDK: loads and plays go
 * to the stand-in's video placements; the display settings are taken and not used.
 */
package tv.superawesome.sdk.publisher;

import android.content.Context;

public final class SAVideoAd extends SAInterstitialAd {
    private SAVideoAd() {
    }

    public static boolean hasAdAvailable(int placementId) {
        return Placements.VIDEO.ready.contains(placementId);
    }

    public static void load(int placementId, Context context) {
        Placements.VIDEO.load(placementId);
    }

    public static void play(int placementId, Context context) {
        Placements.VIDEO.play(placementId);
    }

    public static void enableCloseButton() {
    }

    public static void disableCloseAtEnd() {
    }

    public static void disableSmallClickButton() {
    }
}
