package com.velsavio.goliathandroidsdk.logger

import android.util.Log

/** The levels the SDK logs at, with their Android log priorities. */
enum class LogLevel(val priority: Int) {
    INFO(Log.INFO),
    ERROR(Log.ERROR),
}
