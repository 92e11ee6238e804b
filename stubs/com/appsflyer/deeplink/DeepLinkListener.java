/* Stand-in for the AppsFlyer SDK's deep linking (com.appsflyer.deeplink): see AppsFlyerLib. */
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
