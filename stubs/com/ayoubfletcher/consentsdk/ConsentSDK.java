// Stand-in for the ConsentSDK library (ad consent): the ad services cannot be had here.
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/** Builds the ad request that the ad stand-ins take. */
public class ConsentSDK {

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }
}
