/*
 * Stand-in for Google Mobile Ads' MediationInterstitialAd (com.google.android.gms.ads.mediation): a loaded ad that
 * the SDK shows.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationInterstitialAd {
    void showAd(Context context);
}
