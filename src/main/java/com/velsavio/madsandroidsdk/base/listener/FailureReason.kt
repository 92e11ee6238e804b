/*
 * Categories under which initialization failures are reported, each paired with a message.
 */
package com.velsavio.madsandroidsdk.base.listener

enum class FailureReason {
    Unknown,
    InvalidMediation,
    MediationNotAvailable,
    InvalidParameters,
    ConfigNotAvailable
}
