package com.velsavio.baconandroidsdk.model.forget

/**
 * Outcome of a successful forget request: newly scheduled, or already scheduled on the server.
 */
enum class ForgetUserResult(val code: Int) {
    Success(0),
    AlreadyScheduled(1),
}
