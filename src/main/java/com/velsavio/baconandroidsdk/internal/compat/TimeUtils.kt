package com.velsavio.baconandroidsdk.internal.compat

/**
 * Truncates toward zero: 86,399,999 ms since the epoch is still day 0.
 */
internal fun getEpochDays(): Long {
	// Convert milliseconds to days
	return System.currentTimeMillis() / (1000 * 60 * 60 * 24)
}

internal fun getEpochSeconds(): Long {
	// Convert milliseconds to seconds
	return System.currentTimeMillis() / 1000
}
