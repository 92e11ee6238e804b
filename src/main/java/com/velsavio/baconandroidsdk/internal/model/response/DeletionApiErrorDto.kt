package com.velsavio.baconandroidsdk.internal.model.response

import kotlinx.serialization.Serializable

/**
 * Error body of the deletion API, with required `error` and `message` fields.
 */
@Serializable
class DeletionApiErrorDto(
    val error: String,
    val message: String
)
