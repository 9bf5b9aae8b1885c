package com.bytedance.edu.tutor.login.util

import android.content.SharedPreferences
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.getService

object ParentApproveStore {
    private val prefsLazy = lazy {
        SharedPreferencesCache.getPreferences(AppContext.application, "sp_parent_approve_time", false)
    }
    /**
     * The uid is read on every access, so the key follows the current account.
     * With no AccountService, the nullable toString() gives "null" as the suffix.
     */
    private val cachedUid: String
        get() = getService(AccountService::class)?.getUid().toString()

    private val prefs: SharedPreferences
        get() = prefsLazy.value

    /**
     * Stored as a string, and "0" comes back when nothing has been saved for this uid.
     */
    fun getParentApproveTime(): String {
        return prefs.getString("parent_approve_time_$cachedUid", "0") ?: "0"
    }

    fun setParentApproveTime(time: Long) {
        prefs.edit().putString("parent_approve_time_$cachedUid", "$time").apply()
    }
}
