/*
 * Stand-in for Google Mobile Ads' AdMobAdapter class (com.google.ads.mediation.admob). Not the real
 * SDK: the project only names this class, as the key of the AdMob network extras in an AdRequest.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
