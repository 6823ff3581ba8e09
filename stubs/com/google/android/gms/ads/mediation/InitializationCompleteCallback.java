/*
 * Stand-in for Google Mobile Ads' InitializationCompleteCallback (com.google.android.gms.ads.mediation).
 */
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();
}
