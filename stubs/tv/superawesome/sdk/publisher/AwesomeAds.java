/*
 * Stand-in for AwesomeAds (tv.superawesome.sdk.publisher). Not the real SDK and no ad service: init
 * starts with no placement ready; the switch noFill, set only by a test or an example, makes loads
 * leave their placement not ready.
 */
package tv.superawesome.sdk.publisher;

import android.content.Context;
import android.util.Log;

public final class AwesomeAds {
    /** Stand-in switch: loads answer with no ad. */
    public static boolean noFill;

    private AwesomeAds() {
    }

    public static void init(Context context, boolean loggingEnabled) {
        // loggingEnabled is ignored here, unlike the real SDK.
        Placements.INTERSTITIAL.ready.clear();
        Placements.VIDEO.ready.clear();
        Log.i(Placements.TAG, "AwesomeAds init");
    }
}
