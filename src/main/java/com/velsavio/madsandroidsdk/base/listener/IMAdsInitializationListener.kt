package com.velsavio.madsandroidsdk.base.listener

/**
 * Listener for SDK initialization events.
 *
 * **Usage Example:**
 * ```kotlin
 * class MyListener : IMAdsInitializationListener {
 *     override fun onInitialized() {
 *         showReadyState()
 *         loadInterstitialAd()
 *     }
 *     override fun onFailedToInitialize(failureReason: InitializationFailure) {
 *         showErrorState(failureReason.message)
 *         Log.e("App", "SDK init failed: ${failureReason.reason}")
 *     }
 * }
 * ```
 *
 * @see InitializationFailure
 * @see FailureReason
 */

interface IMAdsInitializationListener {
    /**
     * Called when SDK initialization completes successfully.
     */
    fun onInitialized()

    /**
     * Called when SDK initialization fails.
     *
     * @param failureReason Details about what went wrong
     */
    fun onFailedToInitialize(failureReason: InitializationFailure)
}
