/*
 * Registers an activity lifecycle tracker on the Application when Android creates this provider.
 * Its data methods are stubs that store nothing and return null or zero.
 */
package com.velsavio.madsandroidsdk.config

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log

class MAdsContentProvider : ContentProvider() {
    /**
     * One tracker instance lives as long as the provider and is the object handed to
     * registerActivityLifecycleCallbacks.
     */
    private val activityLifecycleListener = TopActivityTracker()

    override fun onCreate(): Boolean {
        val context: Context? = context?.applicationContext
        val app = context as? Application

        // If the application context is missing or not an Application, no tracker is registered
        // and nothing is logged.
        if (app != null) {
            app.registerActivityLifecycleCallbacks(activityLifecycleListener)
            Log.d("MAdsSDK",  "MAds SDK - Setting Activity Lifecycle Listener")
        }

        // Returns true even when registration was skipped, so the provider still counts as loaded.
        return true
    }


    override fun query(
        uri: Uri, projection: Array<String?>?, selection: String?,
        selectionArgs: Array<String?>?, sortOrder: String?,
    ): Cursor? {
        return null // Not needed
    }

    override fun getType(uri: Uri): String? {
        return null // No MIME type
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null // Not needed
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0 // Not needed
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String?>?,
    ): Int {
        return 0 // Not needed
    }
}
