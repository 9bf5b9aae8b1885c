package com.bytedance.edu.tutor.permission

import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.application

/**
 * Permission facts kept across launches, such as an earlier refusal; an unknown key reads false.
 */
object PermissionStore {
    private val prefs by lazy { SharedPreferencesCache.getPreferences(application(), "sp_permission", false) }

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
}
