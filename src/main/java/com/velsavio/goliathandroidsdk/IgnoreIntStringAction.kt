/*
 * Singleton two-argument function that accepts an Int and a String and discards both.
 */
package com.velsavio.goliathandroidsdk

object IgnoreIntStringAction : (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) {}
}
