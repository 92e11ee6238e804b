package com.velsavio.baconandroidsdk.model.config

/**
 * Token config
 */
class TokenConfig(
    /**
     * Source of where the user age token is retrieved from
     */
    val tokenSource: TokenSource,
    /**
     * The user's account token (stored as raw JWT)
     */
    userToken: String? = null,
    val offlineTokenGeneratorConfig: OfflineTokenGeneratorConfig? = null) {

    /**
     * Null becomes an empty string, so readers never receive a null token.
     */
    val userToken: String = userToken ?: ""
}
