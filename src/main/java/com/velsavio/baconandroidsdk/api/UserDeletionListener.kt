/*
 * Each deletion call's outcome is split over separate callbacks instead of one result type. The
 * status fetch has two success outcomes: scheduled, which carries its status, and not scheduled,
 * which carries none.
 */
package com.velsavio.baconandroidsdk.api

import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.forget.ForgetUserResult
import com.velsavio.baconandroidsdk.model.forget.ForgetUserStatus

/**
 * Receives the results of the user deletion calls (forget, cancel, status and the deletion form).
 */
interface UserDeletionListener {
    fun onCancelForgetUserResultFailure(failure: Failure)
    fun onCancelForgetUserResultSuccess()
    fun onFetchForgetStatusFailure(failure: Failure)
    fun onFetchForgetStatusNotScheduled()
    fun onFetchForgetStatusScheduled(status: ForgetUserStatus)
    fun onForgetUserResultFailure(failure: Failure)
    fun onForgetUserResultSuccess(result: ForgetUserResult)
    fun onShowAccountDeletionFormIfRequiredExternally(status: ForgetUserStatus)
    fun onShowAccountDeletionFormIfRequiredFailure(failure: Failure)
    /**
     * Unlike the Externally callback, status is nullable here, so success may arrive without any
     * status.
     */
    fun onShowAccountDeletionFormIfRequiredSuccess(status: ForgetUserStatus?)
}
