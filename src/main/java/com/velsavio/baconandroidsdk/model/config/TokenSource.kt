package com.velsavio.baconandroidsdk.model.config

/**
 * Where the user's API token comes from: given by the game (EXTERNAL) or signed by the SDK
 * (AUTO_GENERATED).
 */
enum class TokenSource(val code: Int) {
    EXTERNAL(0),
    AUTO_GENERATED(1);

    companion object {
        fun fromCode(code: Int): TokenSource = entries.first { it.code == code }
    }
}
