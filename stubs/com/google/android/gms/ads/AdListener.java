// Stand-in for the Google Mobile Ads SDK's ad listener: the ad services cannot be had here.
package com.google.android.gms.ads;

/** Ad events; the stand-in never calls them, since no ad ever loads. */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
