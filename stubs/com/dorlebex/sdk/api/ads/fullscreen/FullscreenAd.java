/*
 * Part of the Dorlebex SDK stand-in (com.dorlebex.sdk.api.ads.fullscreen): a loaded full-screen ad.
 * It shows once, answering later on the main looper; a second show fails to show.
 */
package com.dorlebex.sdk.api.ads.fullscreen;

import android.util.Log;

import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.general.DorlebexError;

public abstract class FullscreenAd {
    private boolean shown;

    public void show() {
        Log.i(DorlebexSDK.TAG, "show " + getClass().getSimpleName());
        DorlebexSDK.post(() -> {
            if (shown) {
                failedToShow(new DorlebexError("Ad already shown"));
            } else {
                shown = true;
                present();
            }
        });
    }

    /** Reports the show's events to the ad's callback. */
    protected abstract void present();

    protected abstract void failedToShow(DorlebexError error);
}
