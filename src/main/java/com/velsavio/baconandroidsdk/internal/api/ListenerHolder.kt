/*
 * Holds a registered listener in converted form, swapping it under one lock on register and
 * unregister so readers see the wrapped value and flag together.
 */
package com.velsavio.baconandroidsdk.internal.api

internal abstract class ListenerHolder<L, Wrapped>(
    private val wrapper: Converter<L, Wrapped>,
) {

    private val lock: Any = Object()
    /**
     * Starts as the converter's result for null, the same value unregister restores.
     */
    var wrapped: Wrapped = wrapper.convert(null)
    var isRegistered: Boolean = false

    val wrappedListener: Wrapped
        get() = synchronized(lock) { wrapped }

    fun readWrapped(): Wrapped = wrappedListener

    fun isEnabled(): Boolean = synchronized(lock) { isRegistered }

    fun register(listener: L) =
        synchronized(lock) {
            wrapped = wrapper.convert(listener)
            isRegistered = true
        }

    fun unregister() =
        synchronized(lock) {
            isRegistered = false
            wrapped = wrapper.convert(null)
        }
}
