package com.velsavio.baconandroidsdk.internal.consent

import android.app.Activity
import android.content.Context
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.consent.Consent
import com.velsavio.baconandroidsdk.model.consent.ConsentFormBehaviourType
import com.velsavio.baconandroidsdk.model.consent.ConsentMode
import com.velsavio.baconandroidsdk.model.consent.UserConsent
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Manages one Consent: whether a form must be shown, and the user's later changes.
 * onConsentChanged fires only when a value is actually written, or on a first sync of an implicit
 * consent.
 */
class ConsentFormController(
    private var consent: Consent,
    private val onConsentChanged: (Consent) -> Unit
) : ConsentForm2 {
    override fun getConsent() = consent

    // Success callback waiting for the next consent update, invoked only once
    private val pendingCallback = AtomicReference<(() -> Unit)>({})

    // Flag to help identify when the pop-up has already been displayed at least once
    private val popupShown = AtomicBoolean(false)

    /**
     * Hands out the waiting success callback once and leaves a no-op in its place, so each stored
     * onSuccess runs at most once.
     */
    private fun takePendingCallback(): (() -> Unit) {
        val pendingCallback = this.pendingCallback.get()
        this.pendingCallback.set {}
        return pendingCallback!!
    }

    override fun showConsentForm(
        activity: Activity,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit,
        onExternalPopup: () -> Unit
    ) {
        // UNKNOWN means consent was never loaded or was reset.
        if (consent.userConsent == UserConsent.UNKNOWN) {
            onFailure(Failure(Failure.FailureType.CONSENT_NOT_INITIALIZED))
            return
        }
        // Internal popup has been shown (or it is inappropriate to show one), any user
        // interaction from here can only be to change the consent setting
        popupShown.set(true)
        // Only REQUIRED_PRESENTING needs the external popup. Its onSuccess is held until
        // canChangeConsent runs.
        if (consent.userConsent != UserConsent.REQUIRED_PRESENTING) {
            onSuccess()
        } else {
            pendingCallback.set(onSuccess)
            onExternalPopup()
        }
    }

    override fun changeConsent(
        activity: Activity,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit,
        onExternalPopup: () -> Unit
    ) {
        if (consent.userConsent == UserConsent.UNKNOWN) {
            onFailure(Failure(Failure.FailureType.CONSENT_NOT_INITIALIZED))
            return
        }

        // Region-fixed behaviours cannot be changed by the user.
        if (consent.behaviour in listOf(
                ConsentFormBehaviourType.ALWAYS_YES,
                ConsentFormBehaviourType.ALWAYS_NO
            )
        ) {
            onFailure(Failure(Failure.FailureType.CONSENT_CANNOT_BE_CHANGED))
            return
        }

        // Internal popup has been shown (or it is inappropriate to show one), any user
        // interaction from here can only be to change the consent setting
        popupShown.set(true)
        // Replaces any earlier waiting callback, which will then never run.
        pendingCallback.set(onSuccess)
        onExternalPopup()
    }

    /**
     * Returns to the uninitialized state. Showing a form and setting consent fail until consent is
     * loaded again, and a REQUIRED_PRESENTING consent needs its popup shown again.
     */
    override fun reset(context: Context) {
        consent.userConsent = UserConsent.UNKNOWN
        popupShown.set(false)
    }

    /**
     * Returns true only when the stored consent changed. Every path runs the pending callback
     * exactly once.
     */
    override fun canChangeConsent(boolConsent: Boolean): Boolean {
        if (consent.readOnly) {
            LogUtils.info(
                this,
                "🗑️ Ignoring attempt to set read-only ${consent.consentType} consent to $boolConsent. This can happen if the user under age of consent, the form is non-deniable (like Terms & Conditions) or the region doesn't support the form. This is not an error."
            )
            takePendingCallback().invoke()
            return false
        }

        if (consent.userConsent == UserConsent.UNKNOWN) {
            LogUtils.error(
                this,
                "❌ Ignoring attempt to set uninitialized ${consent.consentType} consent to $boolConsent. Integration issue, please ensure SetupConsent API was invoked before."
            )
            takePendingCallback().invoke()
            return false
        }

        // A first answer for REQUIRED_PRESENTING is accepted only after showConsentForm
        // or changeConsent has run.
        if (!popupShown.get() && consent.userConsent == UserConsent.REQUIRED_PRESENTING) {
            LogUtils.error(
                this,
                "❌ Ignoring attempt to set ${consent.consentType} consent to $boolConsent before presenting a form. Integration issue, ensure ShowConsentFormIfRequired API was invoked before attempting to set consent for the first time."
            )
            takePendingCallback().invoke()
            return false
        }

        // Implicit and not-yet-presented consents are always written, even with the same value. An
        // implicit true set to true becomes an explicit BOOL_GIVEN.
        val shouldIgnoreChange =
            consent.userConsent != UserConsent.BOOL_IMPLICITLY_GIVEN &&
                    consent.userConsent != UserConsent.REQUIRED_PRESENTING &&
                    consent.boolConsent == boolConsent

        if (shouldIgnoreChange) {
            LogUtils.info(this, "🗑️ Ignoring attempt to set ${consent.consentType} consent to $boolConsent since value was already set. This is not an error.")
            takePendingCallback().invoke()
            return false
        }

        consent.userConsent = if (boolConsent) {
            UserConsent.BOOL_GIVEN
        } else {
            UserConsent.BOOL_DENIED
        }

        consent.boolConsent = boolConsent
        consent.consentMode = ConsentMode(boolConsent, boolConsent, boolConsent, boolConsent)

        LogUtils.info(this, "✅ Set ${consent.consentType} consent to $boolConsent.")
        // The caller's success callback runs before the change listener.
        takePendingCallback().invoke()

        onConsentChanged(consent)

        return true
    }

    override fun syncConsent(
        activity: Activity,
        isFirstConsentSync: Boolean,
        onSuccess: () -> Unit,
        onFailure: (Failure) -> Unit
    ) {
        // Explicit answers are reported by canChangeConsent. An implicitly given consent is reported
        // only on the first sync.
        if (consent.userConsent == UserConsent.BOOL_IMPLICITLY_GIVEN && isFirstConsentSync) {
            onConsentChanged(consent)
        }

        onSuccess()
    }
}
