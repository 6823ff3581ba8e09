/*
 * Stand-in for the Dorlebex SDK's SDKEventListener (com.dorlebex.sdk.api.interfaces): how the SDK's
 * start ends.
 */
package com.dorlebex.sdk.api.interfaces;

public interface SDKEventListener {
    void onInitSuccess();

    void onInitError(String message);
}
