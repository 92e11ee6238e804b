package com.velsavio.goliathandroidsdk.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * Device storage of the SDK: strings by key in the app's "goliath" shared preferences. init must
 * run first, with any context of the app.
 */
object LocalStorage {
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences("goliath", Context.MODE_PRIVATE)
    }

    fun save(value: String, key: String) {
        preferences.edit().putString(key, value).apply()
    }
}
