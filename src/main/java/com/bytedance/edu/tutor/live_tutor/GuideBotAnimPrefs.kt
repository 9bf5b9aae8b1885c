/*
 * Remembers whether the guide bot animation has played, keeping the flag in a local preferences
 * file plus an in-memory copy, so reads after the first lookup or any write skip storage.
 */
package com.bytedance.edu.tutor.live_tutor

import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext

/**
 * guidebot 动画播放状态缓存
 */
object GuideBotAnimPrefs {
    private val prefs by lazy {
        SharedPreferencesCache.getPreferences(
            AppContext.getApplication(),
            "tutor_tab_sp_local",
            false
        )
    }

    private const val KEY_HAS_GUIDE_BOT_ANIM_SHOWED = "key_has_guide_bot_anim_showed"

    /**
     * Null means not loaded yet; once set by a read or write, reads never consult prefs again.
     */
    private var cachedHasShown: Boolean? = null

    fun hasShownGuideBotAnim(): Boolean {
        cachedHasShown?.let {
            return it
        }
        return prefs.getBoolean(KEY_HAS_GUIDE_BOT_ANIM_SHOWED, false).also { cachedHasShown = it }
    }

    fun setHasShownGuideBotAnim(hasShown: Boolean) {
        cachedHasShown = hasShown
        prefs.edit().putBoolean(KEY_HAS_GUIDE_BOT_ANIM_SHOWED, hasShown).apply()
    }
}
