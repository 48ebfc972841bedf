package com.taltador.utils

import android.content.SharedPreferences

/**
 * Stores value under key.
 */
fun SharedPreferences.set(key: String, value: String) {
    edit().putString(key, value).apply()
}
