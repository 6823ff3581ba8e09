/*
 * Stand-in for Corona's CoronaEnvironment (com.ansca.corona): the running CoronaActivity and the
 * runtime listeners that the stand-in activity sends its lifecycle events to.
 */
package com.ansca.corona;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoronaEnvironment {
    private static CoronaActivity activity;
    static final List<CoronaRuntimeListener> listeners = new CopyOnWriteArrayList<>();

    private CoronaEnvironment() {
    }

    /** A new activity starts a new runtime with no listeners yet; null when it has gone. */
    static void setCoronaActivity(CoronaActivity coronaActivity) {
        activity = coronaActivity;
        listeners.clear();
    }

    public static CoronaActivity getCoronaActivity() {
        return activity;
    }

    public static Context getApplicationContext() {
        return activity == null ? null : activity.getApplicationContext();
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        listeners.add(listener);
    }
}
