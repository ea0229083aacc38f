// Stand-in for the Google Mobile Ads SDK's banner view: the ad services cannot be had here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner slot that stays empty: no ad ever loads. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /** Empty: takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
