/*
 * Carries an initialization failure's category together with its descriptive message.
 */
package com.velsavio.madsandroidsdk.base.listener

data class InitializationFailure(
    val reason: FailureReason,
    val message: String
)
