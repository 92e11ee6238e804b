package com.velsavio.oneringandroid.utils

import android.content.Context
import kotlin.math.pow

object Utils {
    /** The application id (package name). */
    fun getBundleId(context: Context): String = context.packageName

    /** The versionName of the installed package, or "" when it has none. */
    fun getAppVersion(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    /** Delay in ms before retry number [attempt]: 100 * 2^attempt (1 gives 200, 3 gives 800). */
    fun calculateExponentialBackoffDelay(attempt: Int): Long {
        return (2.0.pow(attempt) * 100).toLong()
    }
}
