/*
 * Singleton no-argument function that does nothing when invoked, usable wherever a `() -> Unit` is
 * expected.
 */
package com.velsavio.goliathandroidsdk

object EmptyAction : () -> Unit {
    override fun invoke() {}
}
