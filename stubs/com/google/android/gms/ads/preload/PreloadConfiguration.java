/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): only the members MAds calls. */
package com.google.android.gms.ads.preload;

import com.google.android.gms.ads.AdRequest;

public class PreloadConfiguration {
    private final String adUnitId;
    private final int bufferSize;

    private PreloadConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        bufferSize = builder.bufferSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public static class Builder {
        private final String adUnitId;
        private int bufferSize = 1;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /** The stand-in's ads fill every request alike, so the request is not kept. */
        public Builder setAdRequest(AdRequest adRequest) {
            return this;
        }

        public Builder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public PreloadConfiguration build() {
            return new PreloadConfiguration(this);
        }
    }
}
