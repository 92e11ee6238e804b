/* Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only the members MAds calls. */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
