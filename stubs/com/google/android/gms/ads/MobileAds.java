/*
 * Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads). Not the real SDK and no ad
 * service: it keeps the request configuration and answers each load later on the main looper, as the
 * real SDK does, with a fill or, while the switch loadError is set, that error (a no-fill is
 * AdRequest.ERROR_CODE_NO_FILL). It logs what reaches it under tag "Ads".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.function.Consumer;

public class MobileAds {
    static final String TAG = "Ads";
    static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    /** Stand-in switch, set only by a test or an example: the error code that every load answers with. */
    public static Integer loadError;

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
        Log.i(TAG, "request configuration " + configuration);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i(TAG, "initialize");
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /** Answers a load of {@code what} later on the main looper. */
    public static void answer(String what, Runnable fill, Consumer<LoadAdError> failure) {
        Log.i(TAG, "load " + what);
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i(TAG, (loadError != null ? "error " + loadError + " for " : "loaded ") + what);
            if (loadError != null) {
                failure.accept(new LoadAdError(loadError, "Load failed with code " + loadError, ERROR_DOMAIN));
            } else {
                fill.run();
            }
        });
    }
}
