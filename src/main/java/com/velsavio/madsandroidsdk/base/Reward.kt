/*
 * A reward's type and amount, as onAdRewarded listeners receive them.
 */
package com.velsavio.madsandroidsdk.base

data class Reward(val type: String, val amount: Double)
