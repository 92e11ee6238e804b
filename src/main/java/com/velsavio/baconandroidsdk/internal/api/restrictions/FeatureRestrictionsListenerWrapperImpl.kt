/*
 * Converts any feature restrictions listener, null included, into a new
 * FeatureRestrictionsListenerDispatcher that reports results to ApiStateMachine.
 */
package com.velsavio.baconandroidsdk.internal.api.restrictions

import com.velsavio.baconandroidsdk.api.FeatureRestrictionsListener

internal class FeatureRestrictionsListenerWrapperImpl : FeatureRestrictionsListenerWrapper {
    override fun convert(t: FeatureRestrictionsListener?): FeatureRestrictionsListener =
        FeatureRestrictionsListenerDispatcher(t)
}
