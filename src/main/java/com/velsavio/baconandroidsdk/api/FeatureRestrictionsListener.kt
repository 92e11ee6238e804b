package com.velsavio.baconandroidsdk.api

import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.age.FeatureRestrictionsData

/**
 * Receives the result of a feature restrictions request.
 */
interface FeatureRestrictionsListener {
    fun onFeatureRestrictionsAvailable(data: FeatureRestrictionsData)
    fun onFeatureRestrictionsFailed(failure: Failure)
}
