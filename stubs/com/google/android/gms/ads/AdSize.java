// Stand-in for the Google Mobile Ads SDK's banner size: the ad services cannot be had here.
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size. */
public class AdSize {

    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
