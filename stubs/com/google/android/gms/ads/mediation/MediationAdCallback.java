/*
 * Stand-in for Google Mobile Ads' MediationAdCallback (com.google.android.gms.ads.mediation): the events of a
 * shown ad.
 */
package com.google.android.gms.ads.mediation;

public interface MediationAdCallback {
    void onAdOpened();

    void onAdClosed();

    void reportAdImpression();
}
