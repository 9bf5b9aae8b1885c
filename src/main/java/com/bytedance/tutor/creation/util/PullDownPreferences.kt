/*
 * Wraps one private shared-preferences file for small int and boolean values. Every call looks the
 * file up again through the app context. Writes use apply, so they are saved to disk in the
 * background.
 */
package com.bytedance.tutor.creation.util

import android.content.Context
import com.bytedance.edu.tutor.tools.getAppContext

/** The creation pages' guide counters and flags, kept across runs. */
object PullDownPreferences {
    private val preferences
        get() = getAppContext().getSharedPreferences("creation_pull_down", Context.MODE_PRIVATE)

    fun getInt(key: String, default: Int): Int = preferences.getInt(key, default)

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
}
