/*
 * Gives shared access to one preferences store named video_config, opened through the cache with
 * the application context on first use.
 */
package com.bytedance.edu.tutor.player.i

import android.content.SharedPreferences
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext

private val prefsLazy = lazy {
    SharedPreferencesCache.getPreferences(AppContext.getApplication(), "video_config")
}

object VideoConfigPrefs {
fun getPrefs(): SharedPreferences {
    return prefsLazy.value
}
}
