/*
 * Backend error body: error is required, details may be absent and defaults to null.
 */
package com.velsavio.madsandroidsdk.privacy.networkdeletion

import kotlinx.serialization.Serializable

@Serializable
public data class ErrorResponse(
    val error: String,
    val details: String? = null,
)
