package com.unity3d.ads.adplayer

import android.view.ViewGroup
import android.webkit.WebView
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * A suspending function used to emit a [DisplayMessage.WebViewInstanceRequest].
 *
 * @param continuation the continuation to resume once the request has been emitted
 */
internal suspend fun FullScreenWebViewDisplay.emitWebViewInstanceRequest(continuation: CancellableContinuation<Unit>) {
    AndroidFullscreenWebViewAdPlayer.displayMessages.emit(
        DisplayMessage.WebViewInstanceRequest(opportunityId)
    )
    // This check runs after the emit, so a cancelled coroutine never resumes the continuation,
    // even though the request was already emitted.
    currentCoroutineContext().ensureActive()
    continuation.resume(Unit)
}

/**
 * A suspending function to emit a [DisplayMessage.DisplayError] built from a caught error.
 *
 * @param error the caught error; its message is used, or "Unknown error" if it has none
 */
internal suspend fun FullScreenWebViewDisplay.emitUnknownError(error: Throwable) {
    AndroidFullscreenWebViewAdPlayer.displayMessages.emit(
        DisplayMessage.DisplayError(
            opportunityId = opportunityId,
            message = error.message ?: "Unknown error"
        )
    )
}

/**
 * A suspending function to emit a [DisplayMessage.DisplayReady]. This is emitted once a
 * [FullScreenWebViewDisplay] has attached a [WebView] to its content view.
 */
internal suspend fun FullScreenWebViewDisplay.emitDisplayReady() {
    AndroidFullscreenWebViewAdPlayer.displayMessages.emit(
        DisplayMessage.DisplayReady(
            opportunityId = opportunityId,
            showOptions = showOptions
        )
    )
}

/**
 * A suspending function to emit a [DisplayMessage.DisplayError]. This is emitted when a [WebView]
 * failed to be attached to a [FullScreenWebViewDisplay].
 */
internal suspend fun FullScreenWebViewDisplay.emitWebViewAttachFailure() {
    AndroidFullscreenWebViewAdPlayer.displayMessages.emit(
        DisplayMessage.DisplayError(
            opportunityId= opportunityId,
            message = "WebView failed to attach to FullScreenWebViewDisplay."
        )
    )
}

/**
 * A suspending function to emit a [DisplayMessage.OpenUrlResult]. This is used when handling
 * open url messages and responding to the call.
 *
 * @param opportunityId the opportunity id to respond to
 * @param result the result of the request (true if successful)
 */
internal suspend fun emitOpenUrlResult(opportunityId: String, result: Boolean) {
    AndroidFullscreenWebViewAdPlayer.displayMessages.emit(
        DisplayMessage.OpenUrlResult(
            opportunityId = opportunityId,
            result = result
        )
    )
}

/**
 * An extension function on [FullScreenWebViewDisplay] that attaches the [WebView] passed in
 * to its content view and emits a [DisplayMessage.DisplayReady].
 */
internal fun FullScreenWebViewDisplay.attachWebView(webView: WebView) {
    // if attaching the webview to the content view of the full screen webview display fails,
    // emit an error and close the display
    try {
        (webView.parent as? ViewGroup)?.also { parent ->
            parent.removeView(webView)
        }

        // Any previous parent was removed first, because Android throws when a view that already
        // has a parent is added again.
        setContentView(webView)

        // A fresh scope lets this non-suspending function return without waiting for the emit. No
        // job cancels this scope when the display finishes.
        CoroutineScope(dispatchers.default).launch {
            emitDisplayReady()
        }
    } catch (error: Throwable) {
        // On cancellation the display stays open and nothing is emitted. Any other error reports a
        // failure and closes the display.
        when (error) {
            is CancellationException -> {
                // cancellation is ignored
            }
            else -> {
                CoroutineScope(dispatchers.default).launch {
                    emitWebViewAttachFailure()
                }

                // 0 equals Activity.RESULT_CANCELED. finish() runs without waiting for the failure
                // message launched above to be emitted.
                setResult(0)
                finish()
            }
        }
    }
}
