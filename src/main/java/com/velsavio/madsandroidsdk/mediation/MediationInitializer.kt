/*
 * Keeps process-wide initialization state: the active mediation manager, its privacy settings, the
 * user id and the initializing flag, all guarded by lock. initializeReporting registers the
 * Datadog reporter once per process and may start an event flush. initializeMediation loads the
 * adapter for a mediation by class name and starts it, or reports MediationNotAvailable.
 * notifyFailure is the shared exit for failed attempts.
 */
package com.velsavio.madsandroidsdk.mediation

import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.base.listener.IMAdsInitializationListener
import com.velsavio.madsandroidsdk.base.listener.InitializationFailure
import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.config.LogMessages
import com.velsavio.madsandroidsdk.events.helper.DatadogHelper
import com.velsavio.madsandroidsdk.events.helper.FlushEventsCoroutine
import com.velsavio.madsandroidsdk.events.reporter.DatadogEventRouter
import com.velsavio.madsandroidsdk.events.reporter.DatadogReporter
import com.velsavio.madsandroidsdk.events.reporter.ReporterType
import com.velsavio.madsandroidsdk.mediation.factory.MediationClassNames
import com.velsavio.madsandroidsdk.parameters.MAdsSetup
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.NoDataProtectionPolicy
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the initialization state and encapsulates the reporting and
 * mediation bootstrapping flow.
 */
internal object MediationInitializer {
    /**
     * This is assigned only when an adapter class is found. It stays set for later attempts, where
     * initializeMediation uses it to detect repeats.
     */
    internal var mediationManager: AMediationManager? = null
    /**
     * This defaults to NoDataProtectionPolicy until initializeMediation copies the policy from the
     * setup.
     */
    internal var dataProtectionPolicy: DataProtectionPolicy = NoDataProtectionPolicy()
    internal var childrenProtectionEnabled: Boolean? = null
    /**
     * run() copies this into the segmentation sent with the config request.
     */
    internal var userId: String? = null

    internal val lock = Any()
    /**
     * This is read and written under lock by run(), initializeSdk and notifyFailure.
     */
    internal var initializing = false

    /**
     * The flag is cleared under the lock first. The listener is then called from a new
     * Main-dispatcher coroutine, so it runs on the main thread whichever thread failed.
     */
    internal fun notifyFailure(
        failureReason: InitializationFailure,
        listener: IMAdsInitializationListener
    ) {
        synchronized(lock) {
            initializing = false
        }
        CoroutineScope(Dispatchers.Main).launch {
            listener.onFailedToInitialize(failureReason)
        }
    }

    internal fun initializeReporting(appKey: String) {
        // Synchronizing on the router object makes only the first app key register a reporter.
        // Later calls with any key leave the router unchanged.
        synchronized(DatadogEventRouter) {
            if (DatadogEventRouter.appKey == null) {
                DatadogEventRouter.appKey = appKey
                val reporterType = ReporterType.DataDogEvent
                when (reporterType) {
                    ReporterType.DataDogEvent -> DatadogEventRouter.reporters[reporterType] = DatadogReporter()
                }
            }
        }

        // Flushing happens only when DatadogHelper is enabled. Even when it is disabled, the
        // reporter above has already been registered.
        if (!DatadogHelper.isEnabled) {
            return
        }

        val scope = DatadogHelper.scope.value
        // launch returns at once, so the flush runs in DatadogHelper's scope without blocking
        // initialization.
        scope.launch {
            FlushEventsCoroutine()
        }
    }

    internal fun initializeMediation(mediation: Mediation, params: MAdsSetup, listener: IMAdsInitializationListener) {
        synchronized(lock) {
            // An existing manager short-circuits the call. If it is still initializing, the call
            // only logs. If it is initialized, the listener gets onInitialized on the caller's
            // thread, but only for the same mediation. For a different mediation, the call returns
            // with no callback.
            mediationManager?.let { manager ->
                if (manager.isInitializing) {
                    return MediationUtils.logFromMessages(
                        LogLevel.WARN,
                        LogMessages.ISINITIALIZING,
                        mediation.name
                    )
                }

                if (manager.isInitialized) {
                    if (mediation == manager.mediation) {
                        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.ONMEDIATIONINITIALIZED, mediation.name)
                        listener.onInitialized()
                    }
                    return
                }
            }

            // The adapter is read from the static INSTANCE field that a Kotlin object exposes. A
            // missing class, missing field or wrong type all produce null, not an exception.
            val className = MediationClassNames.classNameFor(mediation)
            val manager = try {
                val clazz = Class.forName(className)
                clazz.getDeclaredField("INSTANCE").get(null) as? AMediationManager
            } catch (ex: Exception) {
                null
            }
            if (manager != null) {
                // The manager and privacy settings are stored before initialize is called, so they
                // are already visible if the manager reads them during startup.
                mediationManager = manager
                dataProtectionPolicy = params.dataProtectionPolicy
                childrenProtectionEnabled = params.childrenProtectionEnabled
                MediationUtils.logFromMessages(
                    LogLevel.INFO,
                    LogMessages.STARTMEDIATION,
                    mediation.name,
                    manager.version
                )
                // From here the manager owns the outcome and reports success or failure to the
                // listener itself.
                manager.initialize(MediationInitParameters(mediation, params), listener)
            } else {
                val message = "MAds ${mediation.name} Mediation Adapter not found."
                MediationUtils.logFromMessages(LogLevel.ERROR, LogMessages.ONMEDIATIONFAILEDTOINITIALIZE, mediation.name, message)
                notifyFailure(
                    InitializationFailure(FailureReason.MediationNotAvailable, message),
                    listener
                )
            }
        }
    }
}
