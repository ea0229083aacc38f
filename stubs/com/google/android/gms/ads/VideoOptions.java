// Stand-in for the Google Mobile Ads SDK's video options: the ad services cannot be had here.
package com.google.android.gms.ads;

/** Video options of a native ad request. */
public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
