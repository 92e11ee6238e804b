/* Stand-in for the AppsFlyer SDK (com.appsflyer): see AppsFlyerLib. */
package com.appsflyer;

public enum MediationNetwork {
    APPLOVIN_MAX
}
