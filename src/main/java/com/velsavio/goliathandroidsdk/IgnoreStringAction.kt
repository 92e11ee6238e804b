/*
 * Singleton function that takes one String and ignores it, producing no effect.
 */
package com.velsavio.goliathandroidsdk

object IgnoreStringAction : (String) -> Unit {
    override fun invoke(value: String) {}
}
