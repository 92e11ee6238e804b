/*
 * Singleton `() -> Unit` whose invoke has no effect and returns Unit.
 */
package com.velsavio.goliathandroidsdk

object EmptyCallback : () -> Unit {
    override fun invoke() {}
}
