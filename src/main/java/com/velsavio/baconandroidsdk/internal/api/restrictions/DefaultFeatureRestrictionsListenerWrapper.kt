/*
 * Gives ListenerHolder a converter for feature restriction listeners, by default
 * FeatureRestrictionsListenerWrapperImpl, which wraps each listener in a
 * FeatureRestrictionsListenerDispatcher before it is held.
 */
package com.velsavio.baconandroidsdk.internal.api.restrictions

import com.velsavio.baconandroidsdk.api.FeatureRestrictionsListener
import com.velsavio.baconandroidsdk.internal.api.Converter
import com.velsavio.baconandroidsdk.internal.api.ListenerHolder

internal class DefaultFeatureRestrictionsListenerWrapper(
    wrapper: Converter<FeatureRestrictionsListener, FeatureRestrictionsListener> = FeatureRestrictionsListenerWrapperImpl()
) : ListenerHolder<FeatureRestrictionsListener, FeatureRestrictionsListener>(wrapper)
