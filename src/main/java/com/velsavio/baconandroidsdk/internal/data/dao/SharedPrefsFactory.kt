/*
 * Opens the SDK's private shared preferences file from a Context and wraps it in a weak reference.
 */
package com.velsavio.baconandroidsdk.internal.data.dao

import android.content.Context
import java.lang.ref.WeakReference

internal class SharedPrefsFactory {
    fun createPreferencesRef(context: Context) = WeakReference(
        context.getSharedPreferences(
            DataStore.PREFS_NAME,
            Context.MODE_PRIVATE,
        ),
    )
}
