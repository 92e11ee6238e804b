/*
 * Revenue and currency of one impression, as onAdImpressionRegistered listeners receive them.
 */
package com.velsavio.madsandroidsdk.base

data class ImpressionData(val revenue: Double, val currency: String)
