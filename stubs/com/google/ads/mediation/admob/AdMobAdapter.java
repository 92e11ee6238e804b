/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): only the members MAds calls. */
package com.google.ads.mediation.admob;

/** Names AdMob's own network extras in an AdRequest. */
public final class AdMobAdapter {
}
