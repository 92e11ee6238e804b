package com.velsavio.baconandroidsdk.internal.datadog

/**
 * Each entry carries its snake_case string in value, separate from the enum name.
 */
internal enum class AgeSource2(val value: String) {
    APPLE_DECLARED_AGE_RANGE("apple_declared_age_range"),
    GOOGLE_PLAY_AGE_SIGNALS("google_play_age_signals"),
    INTERNAL_SELF_DECLARATION("internal_self_declaration"),
    BACKEND("backend")
}
