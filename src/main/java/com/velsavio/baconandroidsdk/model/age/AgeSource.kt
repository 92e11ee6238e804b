package com.velsavio.baconandroidsdk.model.age

import kotlinx.serialization.Serializable

/**
 * Each entry carries its snake_case string in value, separate from the enum name, and the code
 * sent to native.
 */
@Serializable
enum class AgeSource(val value: String, val code: Int) {
    APPLE_DECLARED_AGE_RANGE("apple_declared_age_range", 0),
    GOOGLE_PLAY_AGE_SIGNALS("google_play_age_signals", 1),
    INTERNAL_SELF_DECLARATION("internal_self_declaration", 2),
    BACKEND("backend", 3)
}
