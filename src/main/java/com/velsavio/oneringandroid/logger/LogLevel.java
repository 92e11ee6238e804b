package com.velsavio.oneringandroid.logger;

import android.util.Log;

/**
 * Log levels, lowest first. A logger set to a level writes that level and every level above it;
 * NONE writes nothing.
 */
public enum LogLevel {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    NONE(Integer.MAX_VALUE);

    private final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    /** The android.util.Log priority of this level. */
    public int getPriority() {
        return priority;
    }
}
