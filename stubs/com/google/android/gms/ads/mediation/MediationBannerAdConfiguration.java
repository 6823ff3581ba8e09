/*
 * Stand-in for Google Mobile Ads' MediationBannerAdConfiguration (com.google.android.gms.ads.mediation).
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationBannerAdConfiguration extends MediationAdConfiguration {
    public MediationBannerAdConfiguration(Context context, Bundle serverParameters) {
        super(context, serverParameters);
    }
}
