/*
 * Hands out one KevaSharedPreferences per store name, creating it under a lock on first request.
 */
package com.bytedance.edu.tutor.kv

import android.content.Context
import android.content.SharedPreferences
import java.util.WeakHashMap

object SharedPreferencesCache {
    /**
     * Weak keys let an entry be dropped once its name string is no longer strongly referenced,
     * after which the next call builds a new instance.
     */
    private val prefsCache = WeakHashMap<String, SharedPreferences>()

    @JvmStatic
    fun getPreferences(context: Context, name: String, multiProcess: Boolean = false, developEv: DevelopEnvironment = DevelopEnvironment.ONLINE) =
            synchronized(prefsCache) {
                // Keyed by name only, so a later call with a different multiProcess or developEv
                // gets the instance built first.
                prefsCache.getOrPut(name) {
                    KevaSharedPreferences(context, name, multiProcess, developEv)
                }
            }
}
