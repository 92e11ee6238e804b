/*
 * Wraps an AgeGatingListener so that no event reaches the listener directly. Outcome events go to
 * ApiStateMachine.instance.finishWithCallback, with an endpoint, a success flag and the listener
 * call as the lambda. Informational events go only through ThreadHandler.runOnMainThread. The
 * wrapped listener may be null; the state machine is then still told that each endpoint finished,
 * and only the listener call is skipped.
 */
package com.velsavio.baconandroidsdk.internal.api.age

import com.velsavio.baconandroidsdk.api.AgeGatingListener
import com.velsavio.baconandroidsdk.internal.api.ApiEndpoint
import com.velsavio.baconandroidsdk.internal.api.ApiStateMachine
import com.velsavio.baconandroidsdk.internal.thread.ThreadHandler
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.age.AgeGatingData

internal class AgeGatingListenerDispatcher(wrappedListener: AgeGatingListener?) : AgeGatingListener {

    private val listener = wrappedListener

    override fun onAgeAssessmentFailed(failure: Failure) {
        ApiStateMachine.instance.finishWithCallback(ApiEndpoint.AGE_GATING, false) {
            listener?.onAgeAssessmentFailed(failure)
        }
    }

    /**
     * Recoverable failures do not report to ApiStateMachine, so no AGE_GATING finish is recorded
     * for them.
     */
    override fun onAgeAssessmentRecoverableFailure(failure: Failure) {
        ThreadHandler.instance.runOnMainThread {
            listener?.onAgeAssessmentRecoverableFailure(failure)
        }
    }

    override fun onAgeGatingDataAvailable(data: AgeGatingData) {
        ApiStateMachine.instance.finishWithCallback(ApiEndpoint.AGE_GATING, true) {
            listener?.onAgeGatingDataAvailable(data)
        }
    }

    /**
     * Like recoverable failures, external gating goes only through ThreadHandler and finishes no
     * endpoint.
     */
    override fun onAgeGatingExternally() {
        ThreadHandler.instance.runOnMainThread {
            listener?.onAgeGatingExternally()
        }
    }

    override fun onSetUserAgeAnswerFailure(failure: Failure) {
        ApiStateMachine.instance.finishWithCallback(ApiEndpoint.AGE_SET_USER_ANSWER, false) {
            listener?.onSetUserAgeAnswerFailure(failure)
        }
    }

    /**
     * Blocking is reported as a successful AGE_GATING finish, with the same true flag as
     * onAgeGatingDataAvailable.
     */
    override fun onUserMustBeBlockedDueToAge(data: AgeGatingData) {
        ApiStateMachine.instance.finishWithCallback(ApiEndpoint.AGE_GATING, true) {
            listener?.onUserMustBeBlockedDueToAge(data)
        }
    }

}
