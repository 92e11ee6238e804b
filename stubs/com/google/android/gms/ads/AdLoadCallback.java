/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): only the members MAds calls. */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
