/*
 * Returns one id per installation: the first call stores a random UUID in private shared
 * preferences and later calls read it back, and @Synchronized keeps two concurrent first calls
 * from storing different ids.
 */
package com.bytedance.edu.tutor.utils

import android.content.Context
import com.bytedance.edu.tutor.tools.AppContext
import java.util.UUID

/**
 * The app's own id of this installation: made once, then kept.
 */
object HippoIdProvider {
    private const val PREFS = "sp_hippo_id"
    private const val KEY = "hippo_id"

    @Synchronized
    fun getHippoId(): String {
        val prefs = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY, it).apply()
        }
    }
}
