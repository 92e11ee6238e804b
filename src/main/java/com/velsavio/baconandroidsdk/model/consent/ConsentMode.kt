/*
 * Four consent-mode flags, each false by default and still written on serialization through
 * @EncodeDefault; @JvmOverloads lets Java callers omit trailing flags.
 */
package com.velsavio.baconandroidsdk.model.consent

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class ConsentMode @JvmOverloads constructor(
    @EncodeDefault val analyticsStorage: Boolean = false,
    @EncodeDefault val adStorage: Boolean = false,
    @EncodeDefault val adUserData: Boolean = false,
    @EncodeDefault val adPersonalization: Boolean = false
) {
    /**
     * Replaces the data-class form so each flag sits on its own tab-indented line inside square
     * brackets; equals, hashCode and copy keep their generated behaviour.
     */
    override fun toString(): String =
        "[\n" +
        "\tanalyticsStorage=$analyticsStorage,\n" +
        "\tadStorage=$adStorage,\n" +
        "\tadUserData=$adUserData,\n" +
        "\tadPersonalization=$adPersonalization\n" +
        "]"
}
