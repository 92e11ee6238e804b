package com.velsavio.framework;

/**
 * The thread a queued event runs on: AndroidUi and UiThread are the Android UI thread, GlThread and
 * Main the engine's GL thread (where a facilitator has one).
 */
public enum ThreadingContext {
    AndroidUi,
    UiThread,
    GlThread,
    Main
}
