/*
 * Persists one flag, whether a grade has been selected, in the "sp_login_record" preferences,
 * which are opened lazily on first access. The flag is not keyed by user and reads false until it
 * has been set. isEnabled returns a constant true.
 */
package com.bytedance.edu.tutor.login.util

import android.content.SharedPreferences
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext

object GradeSelectStore {

    private val prefsLazy = lazy {
        SharedPreferencesCache.getPreferences(
            AppContext.application,
            "sp_login_record",
            false
        )
    }
    private val prefs: SharedPreferences
        get() = prefsLazy.value


    fun isGradeSelected(): Boolean {
        return prefs.getBoolean("key_grade_select", false)
    }

    fun setGradeSelected(gradeSelected: Boolean) {
        prefs.edit().putBoolean("key_grade_select", gradeSelected).apply()
    }

    /**
     * 功能是否启用
     */
    fun isEnabled(): Boolean {
        return true
    }
}
