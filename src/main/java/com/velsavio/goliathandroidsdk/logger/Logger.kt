package com.velsavio.goliathandroidsdk.logger

import android.util.Log

/** Writes the SDK's messages to the Android log under the tag "Goliath". */
class Logger {
    fun log(level: LogLevel, message: String) {
        Log.println(level.priority, "Goliath", message)
    }
}
