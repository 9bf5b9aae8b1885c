/*
 * Stores integers per signed-in user in one preferences file by adding the current uid to each
 * key, so each account reads back only its own values.
 */
package com.bytedance.edu.tutor.study.oral.base

import android.content.SharedPreferences
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.getService

object OralPracticePrefs {
  /**
   * Opened on first use, so AppContext must already hold the application by then.
   */
  private val preferences: SharedPreferences by lazy {
    val context = AppContext.application()
    SharedPreferencesCache.getPreferences(context, "oral_cal_practice_sp", false)
  }


  fun getUserInt(key: String): Int{
    val accountService = getService<AccountService>()
    // A missing key reads as -1. With no AccountService the suffix is the text null, so key level
    // is read as level_null.
    return preferences.getInt("${key}_${accountService?.getUid()}", -1)
  }

  fun setUserInt(key: String, value: Int){
    val accountService = getService<AccountService>()
    val editor = preferences.edit()
    editor.putInt("${key}_${accountService?.getUid()}", value).apply()
  }
}
