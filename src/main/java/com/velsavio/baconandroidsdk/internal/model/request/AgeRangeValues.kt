/*
 * Age-range string constants behind UserDeleteAgeRange's serial names and server values.
 */
package com.velsavio.baconandroidsdk.internal.model.request

internal object AgeRangeValues {
    const val UNDER_13 = "under_13"
    const val UNDER_18 = "under_18"
}
