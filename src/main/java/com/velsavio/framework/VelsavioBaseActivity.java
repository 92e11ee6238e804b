/*
 * Base activity that registers itself with Velsavio as its facilitator in onCreate and passes
 * lifecycle callbacks on to registered ActivityListeners before calling the superclass. Listeners
 * live in an insertion-ordered set, so each is notified once per event, in order of registration.
 * It also starts installing the Cronet provider asynchronously, and runs queued events on the UI
 * thread.
 */
package com.velsavio.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.net.CronetProviderInstaller;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * A base activity that the Velsavio Framework can rely on.  It provides a hookup for ActivityListeners to receive
 * various activity lifecycle events which many User Components will want to know about in order to operate properly.
 */
public abstract class VelsavioBaseActivity extends AppCompatActivity implements VelsavioFacilitator {
    private final String CRONET_PROVIDER_INSTALLER_TAG = "CronetProviderInstaller";
    /**
     * LinkedHashSet keeps registration order for callbacks and rejects duplicates; addListener and
     * removeListener return whether the set changed.
     */
    private LinkedHashSet<ActivityListener> activityListeners = new LinkedHashSet<>();

    @Override
    public boolean addListener(ActivityListener listener) {
        return activityListeners.add(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException; such changes apply from the next event on.
        for (ActivityListener listener : new ArrayList<>(
                activityListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        // The superclass handles the result only after every listener has seen it, the same order
        // used by the other callbacks here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installation runs asynchronously and its outcome is only logged; onCreate does not wait,
        // so Cronet may not yet be installed when subclasses continue.
        Task<Void> installProviderTask = CronetProviderInstaller.installProvider(getApplicationContext());
        installProviderTask.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d(CRONET_PROVIDER_INSTALLER_TAG, "CronetProviderInstaller installed successfully");
            } else {
                Log.e(CRONET_PROVIDER_INSTALLER_TAG, "CronetProviderInstaller failed to install", task.getException());
            }
        });

        super.onCreate(savedInstanceState);
        // Registers this instance with Velsavio in its VelsavioFacilitator role, which supplies
        // queueEvent, getActivity and the listener methods below.
        Velsavio.setFacilitator(this);
    }

    @Override
    protected void onDestroy() {
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        // This loop walks the live set rather than a copy, so a listener must not add or remove
        // listeners from within onLowMemory.
        for (ActivityListener listener : activityListeners) {
            listener.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        for (ActivityListener listener : new ArrayList<>(
                activityListeners)) {
            listener.onNewIntent(intent);
        }

        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onPause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Walks the live set as well, so the same rule holds during permission results.
        for (ActivityListener listener : activityListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        for (ActivityListener listener : new ArrayList<>(
                activityListeners)) {
            listener.onRestart();
        }
        super.onRestart();
    }


    @Override
    protected void onResume() {
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onResume();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (ActivityListener listener : activityListeners) {
            listener.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onStop();
        }
        super.onStop();
    }

    @Override

    public void onWindowFocusChanged(boolean hasFocus) {
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void queueEvent(ThreadingContext context, Runnable runnable) {
        // Every ThreadingContext value falls through default to AndroidUi; runOnUiThread runs the
        // work at once when already on the UI thread and posts it otherwise.
        switch (context) {
            default:
            case AndroidUi:
                runOnUiThread(runnable);
                break;
        }
    }

    @Override
    public boolean removeListener(ActivityListener listener) {
        return activityListeners.remove(listener);
    }
    @Override
    public Activity getActivity() {
        // Returns this instance, so the facilitator and the activity are the same object.
        return this;
    }
}
