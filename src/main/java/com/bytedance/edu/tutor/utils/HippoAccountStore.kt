/*
 * Persists the Hippo account uid in the lazily opened hippo_account preferences; a read before any
 * write returns 0.
 */
package com.bytedance.edu.tutor.utils

import com.bytedance.edu.tutor.kv.getPreferences
import com.bytedance.edu.tutor.tools.application

object HippoAccountStore {
    private val prefs by lazy {
        application().getPreferences("hippo_account", false)
    }

    var uid: Long
        set(value) = prefs.edit().putLong("hippo_uid", value).apply()
        get() = prefs.getLong("hippo_uid", 0)
}
