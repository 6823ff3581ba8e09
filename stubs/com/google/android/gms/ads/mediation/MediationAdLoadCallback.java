/*
 * Stand-in for Google Mobile Ads' MediationAdLoadCallback (com.google.android.gms.ads.mediation): a load's
 * answer; on success the SDK gives back the callback for the ad's events.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    MediationAdCallbackT onSuccess(MediationAdT mediationAd);

    void onFailure(AdError adError);
}
