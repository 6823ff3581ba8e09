/*
 * Stand-in for Google Mobile Ads' MediationRewardedAd (com.google.android.gms.ads.mediation): a loaded ad that
 * the SDK shows.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {
    void showAd(Context context);
}
