/*
 * Stores one flag that records that the call tip was shown, in the local preferences file
 * "tutor_call_sp_local". The file is resolved through SharedPreferencesCache and AppContext on the
 * first call to either method, not when the object loads.
 */
package com.bytedance.edu.tutor.im.business.call.b

import android.content.SharedPreferences
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext

/**
 * 通话提示SharedPreferences管理
 */
object CallTipsPrefs {
    // Lazy创建SP对象
    private val prefs by lazy { PrefsProvider.createPrefs() }

    private const val KEY_CALL_TIPS = "key_call_tips"

    /**
     * 获取通话提示是否已显示
     */
    fun isCallTipsShown(): Boolean {
        return prefs.getBoolean(KEY_CALL_TIPS, false)
    }

    /**
     * 标记通话提示已显示
     */
    fun markCallTipsShown() {
        // apply() writes in the background, and no method sets the flag back to false, so once
        // marked it stays true.
        prefs.edit().putBoolean(KEY_CALL_TIPS, true).apply()
    }

    /**
     * SP对象提供者，内部使用
     */
    private object PrefsProvider {
        fun createPrefs(): SharedPreferences {
            val context = AppContext.getApplication()
            // 创建SharedPreferences实例
            return SharedPreferencesCache.getPreferences(
                context,
                "tutor_call_sp_local",
                false
            )
        }
    }
}
