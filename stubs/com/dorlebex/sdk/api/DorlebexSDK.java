/*
 * Stand-in for the Dorlebex SDK (com.dorlebex.sdk.api). Not the real SDK and no ad service:
 * initialize answers the one listener that is set when it finishes, and each load answers with an
 * ad or, while the switch noFill is set, an error, all later on the main looper. What reaches it is
 * logged under tag "DorlebexSDK".
 */
package com.dorlebex.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorlebex.sdk.api.general.DorlebexError;
import com.dorlebex.sdk.api.interfaces.SDKEventListener;

import java.util.function.Consumer;

public final class DorlebexSDK {
    public static final String TAG = "DorlebexSDK";

    /** Stand-in switch, set only by a test or an example: every ad load answers with an error. */
    public static boolean noFill;
    /** Whether the SDK has started; a test sets it back to false to start from a fresh SDK. */
    public static boolean initialised;

    private static SDKEventListener listener;

    private DorlebexSDK() {
    }

    public static String getSDKVersion() {
        return "2.1.0";
    }

    public static boolean isInitialised() {
        return initialised;
    }

    public static void setExtension(String name, String version) {
        Log.i(TAG, "extension " + name + " " + version);
    }

    public static void setSDKListener(SDKEventListener sdkListener) {
        listener = sdkListener;
    }

    public static void initialize(Context context, String appId, String token) {
        Log.i(TAG, "initialize app " + appId);
        post(() -> {
            initialised = true;
            listener.onInitSuccess();
        });
    }

    /** Runs an answer later on the main looper. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Answers a load of {@code format} later with an ad or, while noFill is set, an error. */
    public static void answerLoad(String format, Runnable loaded, Consumer<DorlebexError> failed) {
        Log.i(TAG, "load " + format);
        post(() -> {
            Log.i(TAG, (noFill ? "no fill " : "loaded ") + format);
            if (noFill) {
                failed.accept(new DorlebexError("No fill for " + format));
            } else {
                loaded.run();
            }
        });
    }
}
