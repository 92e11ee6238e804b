/*
 * Wraps an optional app-supplied deletion listener so each result callback first reaches
 * ApiStateMachine.finishWithCallback with the matching ApiEndpoint and a success flag. The
 * forwarding to the wrapped listener is passed as the lambda. The state machine therefore decides
 * when and where the app's callback runs. When wrappedListener is null, the safe call turns the
 * lambda into a no-op, but finishWithCallback is still invoked, so the endpoint is reported either
 * way. The one exception is the external-form callback.
 */
package com.velsavio.baconandroidsdk.internal.api.deletion

import com.velsavio.baconandroidsdk.api.UserDeletionListener
import com.velsavio.baconandroidsdk.internal.api.ApiEndpoint
import com.velsavio.baconandroidsdk.internal.api.ApiStateMachine
import com.velsavio.baconandroidsdk.internal.thread.ThreadHandler
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.forget.ForgetUserResult
import com.velsavio.baconandroidsdk.model.forget.ForgetUserStatus

/**
 * Implementation of [UserDeletionListener] that, when the deletion operation returns a result, it dispatches a "finish" method on the [ApiStateMachine]
 */
internal class DeletionListenerDispatcher(
    private val wrappedListener: UserDeletionListener?,
) : UserDeletionListener {
    /**
     * Failure callbacks pass false and success callbacks pass true. Every method tied to one
     * endpoint must use the same ApiEndpoint constant so the right operation is reported.
     */
    override fun onCancelForgetUserResultFailure(failure: Failure) {
        ApiStateMachine.getInstance().finishWithCallback(ApiEndpoint.CANCEL_FORGET_USER, false) {
            wrappedListener?.onCancelForgetUserResultFailure(failure)
        }
    }

    override fun onCancelForgetUserResultSuccess() {
        ApiStateMachine.getInstance().finishWithCallback(ApiEndpoint.CANCEL_FORGET_USER, true) {
            wrappedListener?.onCancelForgetUserResultSuccess()
        }
    }

    override fun onFetchForgetStatusFailure(failure: Failure) {
        ApiStateMachine.getInstance().finishWithCallback(ApiEndpoint.FETCH_FORGET_STATUS, false) {
            wrappedListener?.onFetchForgetStatusFailure(failure)
        }
    }

    /**
     * "Not scheduled" is a normal answer to the status query, not an error, so it reports success
     * (true) like the scheduled case.
     */
    override fun onFetchForgetStatusNotScheduled() {
        ApiStateMachine.getInstance().finishWithCallback(ApiEndpoint.FETCH_FORGET_STATUS, true) {
            wrappedListener?.onFetchForgetStatusNotScheduled()
        }
    }
    override fun onFetchForgetStatusScheduled(status: ForgetUserStatus) {
        ApiStateMachine.getInstance().finishWithCallback(ApiEndpoint.FETCH_FORGET_STATUS, true) {
            wrappedListener?.onFetchForgetStatusScheduled(status)
        }
    }

    override fun onForgetUserResultFailure(failure: Failure) {
        ApiStateMachine.getInstance().finishWithCallback(ApiEndpoint.FORGET_USER, false) {
            wrappedListener?.onForgetUserResultFailure(failure)
        }
    }

    override fun onForgetUserResultSuccess(result: ForgetUserResult) {
        ApiStateMachine.getInstance().finishWithCallback(ApiEndpoint.FORGET_USER, true) {
            wrappedListener?.onForgetUserResultSuccess(result)
        }
    }

    /**
     * Unlike the other callbacks, this one does not call finishWithCallback. It only posts the
     * forward to the main thread through ThreadHandler, so SHOW_ACCOUNT_DELETION_FORM_IF_REQUIRED
     * is reported only by the success or failure callbacks below.
     */
    override fun onShowAccountDeletionFormIfRequiredExternally(status: ForgetUserStatus) {
        ThreadHandler.getInstance().runOnMainThread {
            wrappedListener?.onShowAccountDeletionFormIfRequiredExternally(status)
        }
    }

    override fun onShowAccountDeletionFormIfRequiredFailure(failure: Failure) {
        ApiStateMachine.getInstance().finishWithCallback(ApiEndpoint.SHOW_ACCOUNT_DELETION_FORM_IF_REQUIRED, false) {
            wrappedListener?.onShowAccountDeletionFormIfRequiredFailure(failure)
        }
    }

    /**
     * The status is nullable here and is forwarded unchanged, including null, while the call is
     * still reported as a success.
     */
    override fun onShowAccountDeletionFormIfRequiredSuccess(status: ForgetUserStatus?) {
        ApiStateMachine.getInstance().finishWithCallback(ApiEndpoint.SHOW_ACCOUNT_DELETION_FORM_IF_REQUIRED, true) {
            wrappedListener?.onShowAccountDeletionFormIfRequiredSuccess(status)
        }
    }

}
