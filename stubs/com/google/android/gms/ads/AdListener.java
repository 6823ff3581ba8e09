/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): a banner's load answers.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
