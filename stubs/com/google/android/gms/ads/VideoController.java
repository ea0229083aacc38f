// Stand-in for the Google Mobile Ads SDK's video controller: the ad services cannot be had here.
package com.google.android.gms.ads;

/** The video controller of a native ad. */
public class VideoController {

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
