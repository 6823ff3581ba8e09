/*
 * Stand-in for the User Messaging Platform (com.google.android.ump). Not the real SDK and no consent
 * service: the switch inConsentRegion, set only by a test or an example, says whether the user is in
 * a consent region. A form is shown only while consent is REQUIRED; it is answered later on the main
 * looper and ends OBTAINED. What happens is logged under tag "UMP".
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class UserMessagingPlatform {
    static final String TAG = "UMP";

    /** Stand-in switch: the user is in a region where consent is asked for. */
    public static boolean inConsentRegion;

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (information.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                Log.i(TAG, "consent form shown");
                // No form appears: the status goes straight to OBTAINED, unlike the real SDK,
                // where the user answers a form.
                information.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
            }
            listener.onConsentFormDismissed(null);
        });
    }
}
