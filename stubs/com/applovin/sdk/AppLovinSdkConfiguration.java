/* Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only the members MAds calls. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
