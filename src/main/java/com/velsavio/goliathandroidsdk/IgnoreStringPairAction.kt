/*
 * Singleton function that receives two Strings and discards both without any effect.
 */
package com.velsavio.goliathandroidsdk

object IgnoreStringPairAction : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String) {}
}
