/*
 * Stand-in for Google Mobile Ads' MediationBannerAdCallback (com.google.android.gms.ads.mediation).
 */
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback extends MediationAdCallback {
}
