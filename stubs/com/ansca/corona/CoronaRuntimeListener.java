/*
 * Stand-in for Corona's CoronaRuntimeListener (com.ansca.corona): the runtime events that the
 * stand-in CoronaActivity sends to each listener registered with CoronaEnvironment.
 */
package com.ansca.corona;

public interface CoronaRuntimeListener {
    void onLoaded(CoronaRuntime runtime);

    void onStarted(CoronaRuntime runtime);

    void onSuspended(CoronaRuntime runtime);

    void onResumed(CoronaRuntime runtime);

    void onExiting(CoronaRuntime runtime);
}
