/*
 * Stores the user id, last mobile number and API key as strings in a private SharedPreferences
 * file named after the app's package. Getters turn a missing key into an empty string, so callers
 * never see null.
 */
package com.taltador.utils

import android.content.Context

open class PreferenceManager(context: Context) : IPreferenceHelper {
    private val PREFS_NAME = context.packageName
    private var preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        const val USER_ID = "user_id"
        const val USER_MOBILE_NUMBER = "user_mobile_number"
        const val API_KEY = "api_key"
    }

    override fun clearPrefs() {
        // Removes every key in this file; apply writes the change to disk asynchronously.
        preferences.edit().clear().apply()
    }

    override var apiKey: String
        get() = preferences.getString(API_KEY, null).orEmpty()
        set(apiKey) {
            preferences.set(API_KEY, apiKey)
        }
    override var lastMobileNumber: String
        get() = preferences.getString(USER_MOBILE_NUMBER, null).orEmpty()
        set(mobile) {
            preferences.set(USER_MOBILE_NUMBER, mobile)
        }
    override var userId: String
        get() = preferences.getString(USER_ID, null).orEmpty()
        set(userId) {
            preferences.set(USER_ID, userId)
        }
}
