/*
 * Keeps the age-gating listener through ListenerHolder, and by default wraps it in an
 * AgeGatingListenerDispatcher.
 */
package com.velsavio.baconandroidsdk.internal.api.age

import com.velsavio.baconandroidsdk.api.AgeGatingListener
import com.velsavio.baconandroidsdk.internal.api.ListenerHolder

internal class AgeGatingApi(
    wrapper: AgeGatingWrapperFactory = DefaultAgeGatingWrapperFactory()
) : ListenerHolder<AgeGatingListener, AgeGatingListener>(wrapper)
