/*
 * Part of the AwesomeAds stand-in (tv.superawesome.sdk.publisher): the placements of one ad format
 * that are ready. A load answers later on the main looper, making its placement ready unless
 * AwesomeAds.noFill is set; a play shows a ready placement and uses it up. Logged under tag
 * "AwesomeAds".
 */
package tv.superawesome.sdk.publisher;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

final class Placements {
    static final String TAG = "AwesomeAds";
    static final Placements INTERSTITIAL = new Placements("interstitial");
    static final Placements VIDEO = new Placements("video");

    private final String format;
    final Set<Integer> ready = new HashSet<>();

    private Placements(String format) {
        this.format = format;
    }

    void load(int placementId) {
        Log.i(TAG, "load " + format + " " + placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i(TAG, (AwesomeAds.noFill ? "no ad " : "ready ") + format + " " + placementId);
            if (!AwesomeAds.noFill) {
                ready.add(placementId);
            }
        });
    }

    void play(int placementId) {
        Log.i(TAG, (ready.remove(placementId) ? "play " : "nothing to play ") + format + " " + placementId);
    }
}
