/*
 * Schedules or cancels an under-age account deletion from an age gating result, and does nothing
 * unless the enabled flag passed in is true. Each path first asks ForgetUserController whether a
 * deletion is already scheduled, then decides in the callbacks. ApiStateMachine.postExecute is
 * called for the matching endpoint just before each deletion or cancel request. Outcomes reach the
 * UserDeletionListener. A failed status check still submits on the schedule path, but the cancel
 * path only logs it.
 */
package com.velsavio.baconandroidsdk.internal.forget

import com.velsavio.baconandroidsdk.api.UserDeletionListener
import com.velsavio.baconandroidsdk.internal.api.ApiEndpoint
import com.velsavio.baconandroidsdk.internal.api.ApiStateMachine
import com.velsavio.baconandroidsdk.internal.api.ForgetUserController
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.internal.model.request.UserDeleteAgeRange
import com.velsavio.baconandroidsdk.model.age.AgeGatingData
import com.velsavio.baconandroidsdk.model.forget.DeletionRequestType

internal object UnderAgeDeletionManager {

    fun scheduleUnderAgeDeletion(enabled: Boolean, data: AgeGatingData, baconService: ForgetUserController, listener: UserDeletionListener) {
        if (!enabled) return
        // Data must be restricted and also resolve to an age range; a null range from
        // resolveRestriction ends the call without any request.
        if (!AgeGatingResolver.isRestricted(data)) return
        val ageRange = AgeGatingResolver.resolveRestriction(data) ?: return

        baconService.checkScheduledDeletion(
            onScheduled = { deletionInfo ->
                if (deletionInfo.deletionType == DeletionRequestType.UnderAge) {
                    LogUtils.info(this, "Skipping auto underage deletion request because underage deletion is already scheduled.")
                    return@checkScheduledDeletion
                }
                submitDeletion(ageRange, baconService, listener)
            },
            onNotScheduled = {
                submitDeletion(ageRange, baconService, listener)
            },
            onFailure = { failure ->
                LogUtils.warn(this, "Auto underage deletion status check failed: ${failure.code} ${failure.message}")
                submitDeletion(ageRange, baconService, listener)
            }
        )
    }

    private fun submitDeletion(ageRange: UserDeleteAgeRange, baconService: ForgetUserController, listener: UserDeletionListener) {
        // The forget-user endpoint is marked with ApiStateMachine before the deletion request is
        // made.
        ApiStateMachine.postExecute(ApiEndpoint.FORGET_USER)
        baconService.requestDeletion(
            deletionRequestType = DeletionRequestType.UnderAge,
            deletionAgeRange = ageRange,
            onSuccess = { result ->
                LogUtils.info(this, "Auto underage deletion result: $result")
                listener.onForgetUserResultSuccess(result)
            },
            onFailure = { failure ->
                LogUtils.warn(this, "Auto underage deletion failed: ${failure.code} ${failure.message}")
                listener.onForgetUserResultFailure(failure)
            }
        )
    }

    fun cancelUnderAgeDeletion(enabled: Boolean, data: AgeGatingData, baconService: ForgetUserController, listener: UserDeletionListener) {
        if (!enabled) return
        // Cancellation is considered only when the resolver reports the data as age-verified.
        if (!AgeGatingResolver.isAgeVerified(data)) return

        baconService.checkScheduledDeletion(
            onScheduled = { deletionInfo ->
                if (deletionInfo.deletionType != DeletionRequestType.UnderAge) {
                    LogUtils.info(this, "Skipping auto underage deletion cancel because pending deletion is not underage.")
                    return@checkScheduledDeletion
                }
                ApiStateMachine.postExecute(ApiEndpoint.CANCEL_FORGET_USER)
                baconService.confirmDeletion(
                    onSuccess = {
                        LogUtils.info(this, "Auto underage deletion canceled after age gating identified the user above the deletion threshold.")
                        listener.onCancelForgetUserResultSuccess()
                    },
                    onFailure = { failure ->
                        LogUtils.warn(this, "Auto underage deletion cancel failed: ${failure.code} ${failure.message}")
                        listener.onCancelForgetUserResultFailure(failure)
                    }
                )
            },
            onNotScheduled = {
                LogUtils.info(this, "Skipping auto underage deletion cancel because no deletion is scheduled.")
            },
            onFailure = { failure ->
                LogUtils.warn(this, "Auto underage deletion status check failed: ${failure.code} ${failure.message}")
            }
        )
    }
}
