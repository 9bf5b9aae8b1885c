/*
 * Reads the init cache switch from the IM settings, logs it and answers false on any error, and
 * writes string cache entries through ChatSp; the two calls share no state and need no order.
 */
package com.bytedance.edu.tutor.im.common.util

import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.IMConfigSettingsData
import com.bytedance.edu.tutor.settings.TutorIMSettings
import com.bytedance.news.common.settings.SettingsManager
import com.ss.android.agilelogger.ALog

/**
 * Reads the init cache switch from the IM settings and stores cached values.
 */
object InitCacheManager {

    private const val TAG = "InitCacheManager"

    fun isInitCacheEnabled(): Boolean {
        return try {
            val data: IMConfigSettingsData? = SettingsManager.obtain(TutorIMSettings::class.java).settingsData
            // A missing settings object counts as disabled
            val cacheSwitch = data?.enableInitCache ?: false
            Logger2.i(
                TAG,
                "cacheSwitch is enable? :$cacheSwitch"
            )
            cacheSwitch
        } catch (e: Throwable) {
            // Throwable is caught, so even errors from the settings lookup end here as disabled.
            ALog.e(TAG, "get init cache settings failed")
            false
        }
    }

    fun putCache(key: String, value: String) {
        // Writes without consulting isInitCacheEnabled.
        ChatSp.putCachedString(key, value)
    }
}
