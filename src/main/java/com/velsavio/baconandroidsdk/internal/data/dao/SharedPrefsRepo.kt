/*
 * Holds the shared preferences reference the stores read from. It creates a new reference from a
 * Context only when none is held or the earlier one has been garbage-collected.
 */
package com.velsavio.baconandroidsdk.internal.data.dao

import android.content.Context
import android.content.SharedPreferences
import java.lang.ref.WeakReference

internal class SharedPrefsRepo(
    private val prefsFactory: SharedPrefsFactory = SharedPrefsFactory(),
) {

    /**
     * Starts empty, so stores see null until obtainPreferences has run.
     */
    var preferencesRef: WeakReference<SharedPreferences?> = WeakReference(null)
        private set

    fun obtainPreferences(context: Context): WeakReference<SharedPreferences?> {
        if (preferencesRef.get() != null) {
            return preferencesRef
        }

        preferencesRef = prefsFactory.createPreferencesRef(context)

        return preferencesRef
    }
}
