/*
 * Maps each tag constant to its lowercase wire name.
 */
package com.velsavio.baconandroidsdk.internal.datadog

/**
 * Some values join words with underscores and others run them together, so each string must be
 * kept exactly as listed rather than derived from the constant name.
 */
internal enum class DatadogTagKey(val value: String) {
    BUNDLE_ID("bundleid"),
    MAJOR("major"),
    MINOR("minor"),
    PATCH("patch"),
    REASON("reason"),
    APP_KEY("appkey"),
    CLIENT_VERSION("clientversion"),
    BACON_SDK_VERSION("baconsdkversion"),
    REGION("region"),
    AGE_SOURCE("age_source"),
    AGE_STATUS("age_status"),
    UNDER13("under13"),
    ANDROID_OS_VERSION("android_os_version"),
    ANDROID_API_LEVEL("android_api_level"),
    GRADLE_VERSION("gradle_version"),
    AGP_VERSION("agp_version")
}
