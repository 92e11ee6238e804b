/*
 * Keeps the consent listener through ListenerHolder, converted to ConsentCallbacks by a factory
 * the caller must supply.
 */
package com.velsavio.baconandroidsdk.internal.api.consent

import com.velsavio.baconandroidsdk.api.ConsentListener
import com.velsavio.baconandroidsdk.internal.api.ListenerHolder

internal class ConsentApi(
    wrapper: ConsentWrapperFactory
) : ListenerHolder<ConsentListener, ConsentCallbacks>(wrapper)
