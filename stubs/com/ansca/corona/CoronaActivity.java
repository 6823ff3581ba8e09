/*
 * Stand-in for Corona's CoronaActivity (com.ansca.corona). Not the real engine: as the runtime, it
 * registers itself with CoronaEnvironment, runs the app's main.lua (the file that the intent's data
 * names, else ./main.lua) and sends the runtime events to the registered listeners from its own
 * lifecycle: loaded and started after main.lua, suspended on pause, resumed on the resume after a
 * pause, exiting on destroy. Its content is the overlay view that plugins add native views to.
 */
package com.ansca.corona;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.function.Consumer;

public class CoronaActivity extends Activity {
    private FrameLayout overlayView;
    private CoronaRuntime runtime;
    private boolean suspended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overlayView = new FrameLayout(this);
        setContentView(overlayView);
        CoronaEnvironment.setCoronaActivity(this);
        runtime = new CoronaRuntime();
        Uri main = getIntent().getData();
        runtime.runFile(main == null ? "main.lua" : main.getPath());
        send("loaded", listener -> listener.onLoaded(runtime));
        send("started", listener -> listener.onStarted(runtime));
    }

    @Override
    protected void onPause() {
        super.onPause();
        suspended = true;
        send("suspended", listener -> listener.onSuspended(runtime));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (suspended) {
            suspended = false;
            send("resumed", listener -> listener.onResumed(runtime));
        }
    }

    @Override
    protected void onDestroy() {
        send("exiting", listener -> listener.onExiting(runtime));
        CoronaEnvironment.setCoronaActivity(null);
        super.onDestroy();
    }

    private void send(String name, Consumer<CoronaRuntimeListener> event) {
        Log.i("CoronaActivity", "runtime event: " + name);
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            event.accept(listener);
        }
    }

    public FrameLayout getOverlayView() {
        return overlayView;
    }
}
