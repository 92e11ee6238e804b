/*
 * Turns a possibly null input into a wrapped result type.
 */
package com.velsavio.baconandroidsdk.internal.api

internal interface Converter<T, Wrapped> {
    fun convert(t: T?): Wrapped
}
