// Stand-in for the Google Mobile Ads SDK's native ad: the ad services cannot be had here.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** A native ad; only its image type is used. */
public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
