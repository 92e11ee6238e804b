/*
 * The tag and the level are plain mutable fields that every call reads, so a change applies to the
 * calls that follow it.
 */
package com.velsavio.oneringandroid.logger;

import android.util.Log;

/**
 * Writes to Logcat under one tag, dropping messages below its level.
 */
public class Logger {
    private String defaultTag = "OneRing";
    private LogLevel logLevel = LogLevel.INFO;

    public String getDefaultTag() {
        return defaultTag;
    }

    public void setDefaultTag(String defaultTag) {
        this.defaultTag = defaultTag;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isLogEnabled(LogLevel level) {
        // NONE as a message level never passes. Otherwise a level passes at or above the logger's
        // level, so a WARN logger drops INFO, and a NONE logger, at Integer.MAX_VALUE, drops every
        // message.
        return level != LogLevel.NONE && level.getPriority() >= logLevel.getPriority();
    }

    public void log(LogLevel level, String message) {
        if (isLogEnabled(level)) {
            Log.println(level.getPriority(), defaultTag, message);
        }
    }
}
