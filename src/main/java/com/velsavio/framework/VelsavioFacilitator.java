package com.velsavio.framework;

import android.app.Activity;

/**
 * The activity side of the framework: hands out the activity, runs events on its threads and
 * forwards its callbacks to registered ActivityListeners.
 */
public interface VelsavioFacilitator {
    boolean addListener(ActivityListener listener);

    boolean removeListener(ActivityListener listener);

    void queueEvent(ThreadingContext context, Runnable runnable);

    Activity getActivity();
}
