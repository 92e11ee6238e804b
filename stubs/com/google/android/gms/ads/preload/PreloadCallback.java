/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): only the members MAds calls. */
package com.google.android.gms.ads.preload;

import com.google.android.gms.ads.ResponseInfo;

public abstract class PreloadCallback {
    public void onAdPreloaded(String preloadId, ResponseInfo responseInfo) {
    }
}
