/*
 * Reads and writes integers in one named SharedPreferences file, opened through
 * SharedPreferencesCache on first access; LiveLogUploadUtil keeps its daily feedback-upload
 * counters here.
 */
package com.bytedance.edu.tutor.live.util

import android.content.SharedPreferences
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext

object LiveLogPrefs {

  private val prefs: SharedPreferences by lazy {
    SharedPreferencesCache.getPreferences(AppContext.getApplication(), "live_tutor_upload_log_sp_mode", false)
  }

  fun getInt(key: String, defaultValue: Int): Int {
    return prefs.getInt(key, defaultValue)
  }

  fun putInt(key: String, value: Int) {
    prefs.edit().putInt(key, value).apply()
  }
}
