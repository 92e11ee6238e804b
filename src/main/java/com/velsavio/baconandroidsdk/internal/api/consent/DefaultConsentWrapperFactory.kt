/*
 * Builds a new ConsentListenerDispatcher on every convert call, and every dispatcher it creates
 * shares the same consent-data supplier and setup-success hook.
 */
package com.velsavio.baconandroidsdk.internal.api.consent

import com.velsavio.baconandroidsdk.api.ConsentListener
import com.velsavio.baconandroidsdk.model.consent.ConsentData

internal class DefaultConsentWrapperFactory(
    private val consentDataSupplier: () -> ConsentData,
    private val onSetupFinishedSuccessfully: () -> Unit
) : ConsentWrapperFactory {

    override fun convert(t: ConsentListener?): ConsentCallbacks = ConsentListenerDispatcher(
        consentDataSupplier,
        onSetupFinishedSuccessfully,
        t,
    )

}
