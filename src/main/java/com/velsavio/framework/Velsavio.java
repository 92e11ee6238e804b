package com.velsavio.framework;

import android.app.Activity;

/**
 * Static entry to the framework for user components and native code. It delegates to the current
 * facilitator, which the base activities set in onCreate; before that getActivity returns null.
 */
public final class Velsavio {
    private static volatile VelsavioFacilitator sFacilitator;

    private Velsavio() {
    }

    public static void setFacilitator(VelsavioFacilitator facilitator) {
        sFacilitator = facilitator;
    }

    public static Activity getActivity() {
        VelsavioFacilitator facilitator = sFacilitator;
        return facilitator == null ? null : facilitator.getActivity();
    }

    public static void queueEvent(ThreadingContext context, Runnable runnable) {
        sFacilitator.queueEvent(context, runnable);
    }
}
