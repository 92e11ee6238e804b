/* Stand-in for Amazon Publisher Services (an ad service, not rebuilt): only the members MAds calls. */
package com.amazon.admob_adapter;

/** Names the Amazon network extras in an AdMob ad request. */
public final class APSAdMobCustomEvent {
}
