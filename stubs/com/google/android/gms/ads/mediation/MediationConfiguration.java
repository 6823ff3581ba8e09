/*
 * Stand-in for Google Mobile Ads' MediationConfiguration (com.google.android.gms.ads.mediation): one ad source's
 * configuration, handed to Adapter.initialize.
 */
package com.google.android.gms.ads.mediation;

public class MediationConfiguration {
}
