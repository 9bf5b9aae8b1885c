/*
 * Supplies the study_tab_sp preferences through the preferences cache. The cache is queried with
 * the application context on every call.
 */
package com.ixlaren.photo.take

import android.content.SharedPreferences
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.application

/**
 * 提供 study_tab_sp 的 SharedPreferences
 */
internal object StudyTabPrefsProvider : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        val app = application()
        return SharedPreferencesCache.getPreferences(app, "study_tab_sp", false)
    }
}
