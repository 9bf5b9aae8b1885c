/*
 * Gives shared access to the "sp_project_mode" SharedPreferences. It is created lazily on first
 * read, and the JvmStatic getter lets Java call it statically.
 */
package com.bytedance.edu.tutor.debug

import android.content.SharedPreferences
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext

object ProjectModePrefs {
    private val prefs: SharedPreferences by lazy {
        SharedPreferencesCache.getPreferences(AppContext.application(), "sp_project_mode", false)
    }
    @get:JvmStatic val projectModePrefs: SharedPreferences get() = prefs
}
