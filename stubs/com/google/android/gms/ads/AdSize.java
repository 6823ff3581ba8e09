/*
 * Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads): a width and height in dp. The
 * anchored adaptive size keeps the width and is 50 dp high, 90 dp from the leaderboard width on.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The real heights also depend on the screen.
        return new AdSize(width, width >= 728 ? 90 : 50);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
