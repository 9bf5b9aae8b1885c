/*
 * Keeps the time the praise dialog was last shown in its own SharedPreferences file. It also tells
 * whether a timestamp falls on the same day as now, so callers can compare the stored time against
 * today.
 */
package com.bytedance.edu.tutor.praisedialog

import android.content.SharedPreferences
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext

/**
 * key-value pairs local storage
 */
object PraiseDialogPrefs {

  /**
   * The preferences open lazily on first access, so AppContext must already hold the application
   * by then.
   */
  private val prefsLazy = lazy {
    SharedPreferencesCache.getPreferences(AppContext.getApplication(), "sp_praise_dialog", false)
  }

  private val prefs: SharedPreferences get() = prefsLazy.value

  fun getLastShowTimeMs(): Long {
    // Returns 0 when no time has been stored yet.
    return prefs.getLong("last_show_praise_dialog_time_ms", 0L)
  }

  fun setLastShowTimeMs(time: Long) {
    prefs.edit().putLong("last_show_praise_dialog_time_ms", time).apply()
  }

  fun isSameDay(lastTimeMs: Long): Boolean {
    val nowTime = System.currentTimeMillis()
    // Days are whole UTC days since the epoch, not local calendar days. For example, 86_399_999 ms
    // gives day 0 and 86_400_000 gives day 1. In UTC+8, local 07:30 and 08:30 on one date
    // therefore count as different days.
    val lastShowDay = lastTimeMs / 1000 / 60 / 60 / 24
    val nowTimeDay = nowTime / 1000 / 60 / 60 / 24
    return lastShowDay == nowTimeDay
  }
}
