/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics), a small working replacement with
 * no analytics service behind it: one instance per application keeps each logged event with its
 * parameters, in order, and each user property, and logs them under tag "Analytics" with the type
 * of each parameter.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static final String TAG = "Analytics";
    private static FirebaseAnalytics instance;

    private final Context application;
    public final List<Pair<String, Bundle>> events = new ArrayList<>();
    public final Map<String, String> userProperties = new LinkedHashMap<>();

    private FirebaseAnalytics(Context application) {
        this.application = application;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new FirebaseAnalytics(application);
        }
        return instance;
    }

    public void logEvent(String name, Bundle parameters) {
        events.add(Pair.create(name, parameters));
        StringBuilder text = new StringBuilder("event " + name + " {");
        // A null parameters bundle throws here, unlike Firebase, which accepts null.
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            text.append(' ').append(key).append('=').append(value).append(" (").append(value.getClass().getSimpleName()).append(')');
        }
        Log.i(TAG, text.append(" }").toString());
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Log.i(TAG, "user property " + name + "=" + value);
    }
}
