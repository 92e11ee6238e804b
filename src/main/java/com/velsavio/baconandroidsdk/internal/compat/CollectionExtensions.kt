/*
 * Map and list helpers; both remove functions return null on an empty list rather than throwing.
 */
package com.velsavio.baconandroidsdk.internal.compat

internal fun <K, V> MutableMap<K, V>.getOrPut(key: K, mappingFunction: (K) -> V): V {
	val value = get(key)
	// A key mapped to null counts as missing, so it is recomputed and overwritten.
	return if (value != null) value else {
		val answer = mappingFunction(key)
		put(key, answer)
		answer
	}
}

internal fun <T> MutableList<T>.addLast(element: T) {
	add(element)
}

internal fun <T> MutableList<T>.removeLast(): T? {
	if (isEmpty()) return null
	return removeAt(size - 1)
}

internal fun <T> MutableList<T>.addFirst(element: T) {
	add(0, element)
}

internal fun <T> MutableList<T>.removeFirst(): T? {
	if (isEmpty()) return null
	return removeAt(0)
}
