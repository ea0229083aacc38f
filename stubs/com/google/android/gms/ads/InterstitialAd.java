// Stand-in for the Google Mobile Ads SDK's interstitial: the ad services cannot be had here.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that is never loaded, so callers always skip it. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener listener) {
    }

    public void show() {
    }
}
