/*
 * Shows a single-button alert telling the user that an account is already deleted or is scheduled
 * for deletion. showDialog builds the dialog on the main thread through ThreadHandler, and
 * scheduling failures are passed to onFailure. onClosed fires whether the user taps OK or cancels
 * the dialog.
 */
package com.velsavio.baconandroidsdk.internal.forget

import android.app.Activity
import android.app.AlertDialog
import com.velsavio.baconandroidsdk.internal.thread.ThreadHandler
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.forget.DeletionRequestType
import com.velsavio.baconandroidsdk.model.forget.ForgetState
import com.velsavio.baconandroidsdk.model.forget.ForgetUserStatus

internal object ForgetDialog {
    fun showDialog(activity: Activity, status: ForgetUserStatus, onClosed: () -> Unit, onFailure: (Failure) -> Unit) {
        ThreadHandler.scheduleToMainThreadWithValidActivity(
            activity = activity,
            scheduledUIJob = { buildDialog(activity, status, onClosed) },
            onScheduleFailure = onFailure
        )
    }

    private fun buildDialog(activity: Activity, status: ForgetUserStatus, onClosed: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(titleFor(status))
            .setMessage(messageFor(status))
            .setPositiveButton("OK") { _, _ ->
                onClosed()
            }
            .setOnCancelListener {
                // Back press or an outside tap cancels without pressing OK, so onClosed is called
                // here too and the caller gets one close callback on either path.
                onClosed()
            }
            .show()
    }

    private fun messageFor(status: ForgetUserStatus): String {
        val deletionType = when (status.deletionType) {
            DeletionRequestType.UnderAge -> "under-age"
            DeletionRequestType.Manual -> "manual"
            // A null deletion type is shown as user-requested.
            DeletionRequestType.UserRequested, null -> "user-requested"
        }
        // The deadline appears in the message as raw epoch seconds, without date formatting.
        val deadline = status.deadlineEpochSeconds
        return if (status.state == ForgetState.Deleted) {
            "This account has already been deleted."
        } else {
            "This account is scheduled for $deletionType deletion. Deadline: $deadline."
        }
    }

    private fun titleFor(status: ForgetUserStatus): String {
        return if (status.state == ForgetState.Deleted) {
            "Account deleted"
        } else {
            "Account scheduled for deletion"
        }
    }
}
