/*
 * Runs one SDK initialization attempt. Under MediationInitializer.lock, run() first rejects the
 * call if the SDK is already initialized or initializing. It then sets the initializing flag,
 * applies the log level, registers reporting and fills a Segmentation for ConfigLoader. On load
 * success, initializeSdk merges remote flags into the setup, informs the network deletion manager,
 * and starts the configured mediation. Every failure path goes through
 * MediationInitializer.notifyFailure, which clears the initializing flag and reports to the
 * listener on the main thread.
 */
package com.velsavio.madsandroidsdk.mediation

import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.base.listener.IMAdsInitializationListener
import com.velsavio.madsandroidsdk.base.listener.InitializationFailure
import com.velsavio.madsandroidsdk.config.ConfigLoader
import com.velsavio.madsandroidsdk.config.Configs
import com.velsavio.madsandroidsdk.config.LogMessages
import com.velsavio.madsandroidsdk.parameters.MAdsSetup
import com.velsavio.madsandroidsdk.parameters.Segmentation
import com.velsavio.madsandroidsdk.privacy.networkdeletion.NetworkDeletionManager
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import java.util.Locale

internal class InitializeMediationCoroutine(
    private val setup: MAdsSetup,
    private val initializer: MediationInitializer,
    private val listener: IMAdsInitializationListener
) {

    fun run() {
        synchronized(MediationInitializer.lock) {
            // Both early returns only log a warning. The listener is never called for an ignored
            // attempt.
            if (MAdsSDK.isInitialized()) {
                return MediationUtils.logFromMessages(LogLevel.WARN, LogMessages.IGNORE_INITIALIZATION_ALREADY_INITIALIZED)
            }

            if (MediationInitializer.initializing || MediationInitializer.mediationManager?.isInitializing == true) {
                return MediationUtils.logFromMessages(LogLevel.WARN, LogMessages.IGNORE_INITIALIZATION_ALREADY_INITIALIZING)
            }

            // The flag is set while still holding the lock, so any concurrent run() sees it and
            // bails out. It is cleared in initializeSdk after mediation starts, or by
            // notifyFailure.
            MediationInitializer.initializing = true

            val logLevel = if (setup.debugLogsEnabled) LogLevel.DEBUG else LogLevel.INFO
            // The mediation manager's debug logging is updated only when the level actually
            // changes. It is also updated only if a manager already exists from an earlier
            // attempt.
            if(logLevel != MediationUtils.logLevel) {
                MediationUtils.logLevel = logLevel
                MediationInitializer.mediationManager?.setLoggingDebug(setup.debugLogsEnabled)
            }
            MediationUtils.logFromMessages(LogLevel.INFO, LogMessages.START_MADS, "5.1.0", "release".uppercase(Locale.ROOT), setup.mAdsKey)

            // Reporting is set up before config loading, so it is in place even when loading
            // fails.
            initializer.initializeReporting(setup.mAdsKey)
            // When the setup already carries a Segmentation, that same object is modified in place
            // rather than copied.
            val segmentation = setup.segmentation ?: Segmentation()
            segmentation.userId = MediationInitializer.userId
            segmentation.userConsent = setup.dataProtectionPolicy
            segmentation.childrenPrivacyProtection = setup.childrenProtectionEnabled
            segmentation.advertisingId = setup.advertisingId

            // The first lambda handles success and the trailing lambda receives the
            // InitializationFailure. Both must leave the initializing flag cleared.
            ConfigLoader().load(setup.mAdsKey, segmentation, { initializeSdk(setup, listener) }) {
                notifyFailure(it, listener)
            }
        }
    }

    private fun initializeSdk(
        setup: MAdsSetup,
        listener: IMAdsInitializationListener
    ) {
        // The lock is taken again here. JVM monitors are reentrant, so this also works if load
        // calls back synchronously while run() still holds the lock.
        synchronized(MediationInitializer.lock) {
            // Remote config can only switch these options on. A false remote value leaves the
            // caller's setting unchanged.
            if (Configs.isDebugLogsEnabled) setup.debugLogsEnabled = true
            if (Configs.isTestModeEnabled) setup.testModeEnabled = true

            val networkDeletionManager = NetworkDeletionManager()
            // The deletion manager gets the remote deletion flag together with the consent policy
            // and advertising id before any mediation starts.
            networkDeletionManager.onLiveOpsLoad(Configs.isDataDeletionEnabled, setup.dataProtectionPolicy, setup.advertisingId)

            val mediation = Configs.availableMediation
            if (mediation != null) {
                MediationInitializer.initializeMediation(mediation, setup, listener)
                // The flag is cleared only after initializeMediation returns. If that call fails,
                // it has already cleared the flag through notifyFailure.
                MediationInitializer.initializing = false
            } else {
                // With no mediation configured, the attempt ends as InvalidMediation. The log's
                // mediation name argument is an empty string.
                val message = "No mediation configured."
                MediationUtils.logFromMessages(LogLevel.ERROR, LogMessages.ONMEDIATIONFAILEDTOINITIALIZE, "", message)
                notifyFailure(
                    InitializationFailure(FailureReason.InvalidMediation, message),
                    listener
                )
            }
        }
    }

    private fun notifyFailure(
        failureReason: InitializationFailure,
        listener: IMAdsInitializationListener
    ) {
        MediationInitializer.notifyFailure(failureReason, listener)
    }
}
