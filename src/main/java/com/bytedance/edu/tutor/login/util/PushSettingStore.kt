/*
 * Stores the push-notification switch in the "sp_user_setting" preferences, opened lazily on first
 * access. The value is shared by all users and reads true until it is set.
 */
package com.bytedance.edu.tutor.login.util

import android.content.SharedPreferences
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext

object PushSettingStore {

    private val prefsLazy = lazy {
        SharedPreferencesCache.getPreferences(AppContext.application, "sp_user_setting", false)
    }
    private val prefs: SharedPreferences
        get() = prefsLazy.value


    fun isPushEnabled(): Boolean {
        return prefs.getBoolean("push_switch", true)
    }

    fun setPushEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("push_switch", enabled).apply()
    }
}
