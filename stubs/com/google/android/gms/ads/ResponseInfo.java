/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): only the members MAds calls. */
package com.google.android.gms.ads;

/** The stand-in's ads are filled by AdMob's own network. */
public class ResponseInfo {
    private final AdapterResponseInfo loaded = new AdapterResponseInfo("5450213213286189855");

    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loaded;
    }
}
