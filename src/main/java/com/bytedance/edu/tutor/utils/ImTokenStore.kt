/*
 * Keeps the IM token in the lazily opened im_config preferences; the getter returns null when
 * unset, and clearAll empties every key there.
 */
package com.bytedance.edu.tutor.utils

import com.bytedance.edu.tutor.kv.getPreferences
import com.bytedance.edu.tutor.tools.application

object ImTokenStore {

    private val prefs by lazy {
        application().getPreferences("im_config", false)
    }

    var imToken: String?
        set(value) = prefs.edit().putString("im_token", value).apply()
        get() = prefs.getString("im_token", null)

    fun clearAll() {
        prefs.edit().clear().apply()
    }
}
