/*
 * Holds one requester and one signer per module, and defines the result given to internal callers:
 * the response text, the mapped error reason and the body that was sent.
 */
package com.velsavio.goliathandroidsdk.http

import com.velsavio.goliathandroidsdk.event.response.ErrorResponse

internal class NetworkModule {
    val requester: HttpRequester = HttpRequester()
    val signer: HmacSigner = HmacSigner()

    data class InternalServerResponse(
        val content: String? = null,
        val error: ErrorResponse.Reason? = null,
        val requestBody: String? = null,
    )
}
