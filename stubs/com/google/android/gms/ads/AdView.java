/*
 * Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads). Not the real SDK: a plain view
 * whose loadAd answers its listener through MobileAds. It logs its loads, visibility, pauses and
 * resumes under tag "Ads".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener = new AdListener() {
    };
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * This stub loads without an ad size or unit ID set, whereas the real AdView throws
     * IllegalStateException then.
     */
    public void loadAd(AdRequest adRequest) {
        MobileAds.answer(this + " " + adRequest,
                () -> adListener.onAdLoaded(), adListener::onAdFailedToLoad);
    }

    public void pause() {
        Log.i(MobileAds.TAG, this + " paused");
    }

    public void resume() {
        Log.i(MobileAds.TAG, this + " resumed");
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        Log.i(MobileAds.TAG, this + (visibility == VISIBLE ? " visible" : visibility == INVISIBLE ? " invisible" : " gone"));
    }

    @Override
    public String toString() {
        return "banner '" + adUnitId + "' " + adSize;
    }
}
