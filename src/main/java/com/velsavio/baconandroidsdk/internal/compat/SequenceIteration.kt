package com.velsavio.baconandroidsdk.internal.compat

// Runs the action on the first element only; all elements are passed through
internal fun <T> Sequence<T>.forEachFirst(action: (T) -> Unit): Sequence<T> {
	// Lazy: the action fires only when the first element is actually iterated.
	return onEachIndexed { index, element -> if (index == 0) action(element) }
}
