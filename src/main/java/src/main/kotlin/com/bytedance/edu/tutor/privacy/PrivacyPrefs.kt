/*
 * Stores the privacy consent flag and an AB version number in one lazily opened preferences file,
 * with writes applied asynchronously. Granting consent also lowers the network library's security
 * level in the same call, while revoking consent only clears the stored flag.
 */
package com.bytedance.edu.tutor.privacy

import android.content.SharedPreferences
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.application
import com.bytedance.ttnet.TTNetInit

/** 隐私协议相关的轻量持久化 Kv。 */
object PrivacyPrefs {
    // ---- Keys ----
    private const val KEY_PRIVACY_GRANTED = "privacy_has_granted"  // 隐私授权结果
    private const val KEY_AB_VERSION = "ab_version"                 // AB 版本号

    // 延迟初始化 SharedPreferences
    private val prefs: SharedPreferences by lazy {
        SharedPreferencesCache.getPreferences(application(), "sp_privacy", false)
    }

    /** 是否已同意隐私策略 */
    fun isPrivacyGranted(): Boolean = prefs.getBoolean(KEY_PRIVACY_GRANTED, false)

    /** 设置隐私授权状态 */
    fun setPrivacyGranted(granted: Boolean) {
        // apply() queues the disk write, so a read made right afterwards sees the new value in
        // memory even before it is saved.
        prefs.edit().putBoolean(KEY_PRIVACY_GRANTED, granted).apply()
        if (granted) {
            // 同意隐私后调整网络库的安全级别
            TTNetInit.setAppSecurityLevel(0)
        }
    }

    /** 获取 AB 版本号，-1 表示未设置 */
    fun getAbVersion(): Int = prefs.getInt(KEY_AB_VERSION, -1)

    /** 记录 AB 版本号 */
    fun setAbVersion(version: Int) {
        // Any int is stored as given, including -1, which reads back the same as never set.
        prefs.edit().putInt(KEY_AB_VERSION, version).apply()
    }
}
