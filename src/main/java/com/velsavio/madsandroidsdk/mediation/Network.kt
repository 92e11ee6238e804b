package com.velsavio.madsandroidsdk.mediation

/**
 * The ad networks the SDK knows: a name pattern for network names reported by the mediations, a
 * class whose presence means the network's SDK is in the app, and its data protection entry point.
 */
enum class Network(pattern: String, val presenceClassName: String?, dataProtectionClassName: String? = null) {
    AppLovin(".*applovin.*", "com.applovin.sdk.AppLovinSdk"),
    Amazon(".*amazon.*", "com.amazon.device.ads.AdRegistration"),
    AdMob(".*(admob|google).*", "com.google.android.gms.ads.MobileAds"),
    Facebook(".*(facebook|meta).*", "com.facebook.ads.AudienceNetworkAds", "com.facebook.ads.AdSettings"),
    IronSource(".*(ironsource|levelplay).*", "com.ironsource.mediationsdk.IronSource"),
    Unknown("^$", null);

    val matcher = Regex(pattern)

    val dataProtectionProviderClass: Class<*>? by lazy {
        dataProtectionClassName?.let { runCatching { Class.forName(it) }.getOrNull() }
    }
}
