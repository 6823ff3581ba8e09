/*
 * Stand-in for the User Messaging Platform's ConsentInformation (com.google.android.ump). Not the
 * real SDK and no consent service: the status is kept in the app's preferences, as the real SDK keeps
 * it. An update answers later on the main looper: in a consent region (UserMessagingPlatform's switch
 * inConsentRegion) a status that is not OBTAINED becomes REQUIRED, elsewhere NOT_REQUIRED.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ConsentInformation {
    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    public int getConsentStatus() {
        return preferences.getInt("status", ConsentStatus.UNKNOWN);
    }

    void setConsentStatus(int status) {
        preferences.edit().putInt("status", status).apply();
        Log.i(UserMessagingPlatform.TAG, "consent status " + status);
    }

    public boolean canRequestAds() {
        return getConsentStatus() == ConsentStatus.OBTAINED || getConsentStatus() == ConsentStatus.NOT_REQUIRED;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        Log.i(UserMessagingPlatform.TAG, "consent info update " + parameters);
        // The failure listener is never called here, unlike the real SDK, which calls it when an
        // update fails.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!UserMessagingPlatform.inConsentRegion) {
                setConsentStatus(ConsentStatus.NOT_REQUIRED);
            } else if (getConsentStatus() != ConsentStatus.OBTAINED) {
                setConsentStatus(ConsentStatus.REQUIRED);
            }
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public void reset() {
        setConsentStatus(ConsentStatus.UNKNOWN);
    }
}
