/*
 * Keeps two per-user chat input settings in the ChatInputSP preferences: whether speech input is
 * used and whether the user changed the input method. The uid is appended to each key. Each public
 * read or write first runs a migration that copies both values from the HippoAccountStore uid to
 * the current account uid. In-process flags and the stored MIGRATE_FLAG keep the migration from
 * running again.
 */
package com.bytedance.edu.tutor.im.tools

import android.content.SharedPreferences

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.application
import com.bytedance.edu.tutor.utils.HippoAccountStore
import com.bytedance.news.common.service.manager.lookup.getService

object ChatInputMethodPrefs {
    // 迁移已开始或确认无需迁移后，本进程内不再重复检查
    private var migrationStarted = false
    private var migrationSkipped = false
    private val prefsName = "ChatInputSP"
    private val prefs: SharedPreferences =
        SharedPreferencesCache.getPreferences(application(), prefsName)
    private val inputMethodKey = "SP_INPUT_METHOD"
    private val userChangedKey = "USER_INPUT_METHOD_CHANGED"
    // 标识旧账号的偏好是否已成功迁移至新账号
    private val migrateFlagKey = "MIGRATE_FLAG"

    fun markUserChangedInputMethod(uid: Long?) {
        migrateLegacyPreferences()
        prefs.edit().putBoolean("$userChangedKey$uid", true).apply()
    }

    // 是否使用语音输入
    fun saveInputMethod(isUseSpeech: Boolean, uid: Long?) {
        migrateLegacyPreferences()
        prefs.edit().putBoolean("$inputMethodKey$uid", isUseSpeech).apply()
    }

    fun isUserChangedInputMethod(uid: Long? = getService<AccountService>()?.getUid()): Boolean {
        migrateLegacyPreferences()
        return prefs.getBoolean("$userChangedKey$uid", false)
    }

    fun shouldUseSavedInputMethod(uid: Long? = getService<AccountService>()?.getUid()): Boolean {
        migrateLegacyPreferences()
        // Defaults to true when this uid has no saved value.
        return prefs.getBoolean("$inputMethodKey$uid", true)
    }

    private fun migrateLegacyPreferences() {
        if (migrationStarted || migrationSkipped) {
            return
        }
        // No flag is set here, so the next call tries again.
        val accountService = getService<AccountService>() ?: return
        val uid = accountService.getUid()
        val oldUid = HippoAccountStore.uid
        if (oldUid == 0L || uid == oldUid) {
            migrationSkipped = true
            return
        }
        val sp = prefs
        if (sp.getBoolean(migrateFlagKey, false)) {
            return
        }
        // Set before the calls below, which call back into this method and would otherwise recurse
        // without end.
        migrationStarted = true
        isUserChangedInputMethod(oldUid).takeIf { it }?.let {
            markUserChangedInputMethod(uid)
        }
        // E.g. old uid 100, new uid 200: SP_INPUT_METHOD100, or true if it is absent, is written
        // to SP_INPUT_METHOD200.
        shouldUseSavedInputMethod(oldUid).let {
            saveInputMethod(it, uid)
        }
        sp.edit().putBoolean(migrateFlagKey, true).apply()
    }

}
