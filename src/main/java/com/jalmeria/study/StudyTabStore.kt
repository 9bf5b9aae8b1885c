/*
 * Wraps the "study_tab_sp" preferences file, opened lazily on first use, with plain flag accessors
 * and values scoped per account. The scoped keys end with the uid read from AccountService. Writes
 * use apply, so they show in memory at once and reach disk in the background. editPrefs and
 * readPrefs let callers batch edits or read freely.
 */
package com.jalmeria.study

import android.content.SharedPreferences
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.application
import com.bytedance.news.common.service.manager.lookup.getService

object StudyTabStore {

    private val prefs: SharedPreferences by lazy {
        val context = application()
        SharedPreferencesCache.getPreferences(context, "study_tab_sp", false)
    }

    val sharedPrefs: SharedPreferences
        get() = prefs

    fun getBooleanFlag(key: String): Boolean {
        return prefs.getBoolean(key, false)
    }

    fun putBooleanFlag(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun hasShownPhotoGuide(): Boolean {
        return prefs.getBoolean("has_shown_photo_guide", false)
    }

    fun getUid(): String? {
        val accountService = getService(AccountService::class)
        // Null when the service or its uid is absent.
        val uid = accountService?.getUid()
        return uid?.toString()
    }

    var gradePopupTime: Long
        get() {
            val uid = getUid()
            // The uid is joined into the key, so uid 42 gives "grade_dialog_popup_time42"; a null
            // uid yields the suffix "null". Unset reads as 0.
            return prefs.getLong("grade_dialog_popup_time"+uid, 0L)
        }
        set(value) {
            val uid = getUid()
            prefs.edit().putLong("grade_dialog_popup_time"+uid, value).apply()
        }

    fun editPrefs(block: SharedPreferences.Editor.() -> Unit) {
        // All edits made in the block are applied together by one apply.
        sharedPrefs.edit().apply(block).apply()
    }

    inline fun <T> readPrefs(block: SharedPreferences.() -> T): T {
        // Inline, so the block runs on the caller's thread and its result is returned directly.
        return sharedPrefs.block()
    }

    fun setNewTagFirstShowTime(cardTypeSpKey: String) {
        val keyFirstTime = "key_new_tag_first_show_time$cardTypeSpKey${StudyTabStore.getUid()}"
        // Stored in seconds, not milliseconds: 5500 ms since the epoch becomes 5.
        prefs.edit().putLong(keyFirstTime, System.currentTimeMillis() / 1000).apply()
    }

    fun getNewTagFirstShowTime(cardTypeSpKey: String): Long {
        val keyFirstTime = "key_new_tag_first_show_time$cardTypeSpKey${StudyTabStore.getUid()}"
        // 0 means no first show time was recorded for this key and account.
        return prefs.getLong(keyFirstTime, 0)
    }

    fun setNewTagClicked(cardTypeSpKey: String) {
        val keyFirstTime = "key_new_tag_clicked$cardTypeSpKey${StudyTabStore.getUid()}"
        prefs.edit().putBoolean(keyFirstTime, true).apply()
    }

    fun isNewTagClicked(cardTypeSpKey: String): Boolean {
        val keyFirstTime = "key_new_tag_clicked$cardTypeSpKey${StudyTabStore.getUid()}"
        return prefs.getBoolean(keyFirstTime, false)
    }
}
