// Stand-in for the Google Mobile Ads SDK's ad request: the ad services cannot be had here.
package com.google.android.gms.ads;

/** An ad request; it carries nothing, since no ad ever loads. */
public class AdRequest {
}
