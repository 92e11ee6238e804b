/*
 * Wraps an optional feature restrictions listener so each of its two callbacks goes through
 * ApiStateMachine.finishWithCallback for FEATURE_RESTRICTIONS. Available data passes true and a
 * failure passes false. Forwarding to the wrapped listener happens inside the lambda. A null
 * listener makes that lambda a no-op, while the endpoint is still reported.
 */
package com.velsavio.baconandroidsdk.internal.api.restrictions

import com.velsavio.baconandroidsdk.api.FeatureRestrictionsListener
import com.velsavio.baconandroidsdk.internal.api.ApiEndpoint
import com.velsavio.baconandroidsdk.internal.api.ApiStateMachine
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.age.FeatureRestrictionsData

class FeatureRestrictionsListenerDispatcher(private val wrappedListener: FeatureRestrictionsListener?) : FeatureRestrictionsListener {
    override fun onFeatureRestrictionsAvailable(data: FeatureRestrictionsData) {
        ApiStateMachine.getInstance().finishWithCallback(ApiEndpoint.FEATURE_RESTRICTIONS, true) {
            wrappedListener?.onFeatureRestrictionsAvailable(data)
        }
    }
    override fun onFeatureRestrictionsFailed(failure: Failure) {
        ApiStateMachine.getInstance().finishWithCallback(ApiEndpoint.FEATURE_RESTRICTIONS, false) {
            wrappedListener?.onFeatureRestrictionsFailed(failure)
        }
    }
}
