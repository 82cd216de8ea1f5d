// Stand-in for the ad service's listener (the real SDK is not built here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
