/*
 * Holds a serializable list of age feature restrictions and a region, both empty by default,
 * extending BaseDataDateExpiryValidation.
 */
package com.velsavio.baconandroidsdk.model.age

import com.velsavio.baconandroidsdk.model.validation.BaseDataDateExpiryValidation
import kotlinx.serialization.Serializable

@Serializable
data class FeatureRestrictionsData(
    val restrictions: List<AgeFeatureRestriction> = listOf(),
    val region: String = ""
) : BaseDataDateExpiryValidation()
