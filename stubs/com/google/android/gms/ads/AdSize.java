// Stand-in for the ad service's banner size (the real SDK is not built here): the width asked
// for and a fixed banner height, in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    final int width, height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
