/*
 * Decides whether QA card layout preloading is enabled from TutorIMSettings; as a () -> Boolean
 * object it can be passed wherever such a function is expected.
 */
package com.bytedance.edu.tutor.im.common

import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.TutorIMSettings
import com.bytedance.news.common.settings.SettingsManager
import com.ss.android.agilelogger.ALog

private const val TAG = "BaseIMViewModel"

internal object QACardPreloadSetting : () -> Boolean {

    override fun invoke(): Boolean = isEnabled()

    fun isEnabled(): Boolean {
        var z = false
        try {
            val settingsData = SettingsManager.obtain(TutorIMSettings::class.java).settingsData
            // Preloading stays on when no settings have been delivered yet.
            val enableQACardPreload = settingsData?.enableQACardPreload ?: true
            if (TAG.isNotEmpty()) {
                Logger2.info(TAG, "card layout preload enable? $enableQACardPreload")
            }
            z = enableQACardPreload
        } catch (th: Throwable) {
            ALog.e("InitCacheManager", "get init cache settings failed")
        }
        return z
    }
}
