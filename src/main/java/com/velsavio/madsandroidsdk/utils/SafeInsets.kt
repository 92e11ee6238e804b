/*
 * Mutable insets on four sides, each defaulting to zero, compared by value.
 */
package com.velsavio.madsandroidsdk.utils

data class SafeInsets(var top: Int = 0, var left: Int = 0, var right: Int = 0, var bottom: Int = 0)
