/*
 * Persists one string value in a local preferences file that is opened lazily on first use.
 * getOralTip returns the string -1 until setOralTip has stored something. Writes go through apply,
 * which saves asynchronously.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.content.SharedPreferences
import com.bytedance.edu.tutor.kv.getPreferences
import com.bytedance.edu.tutor.tools.application

object OralTipStore {
    private val prefs: SharedPreferences by lazy {
        application().getPreferences("tutor_oral_evaluation_sp_local", false)
    }

    fun setOralTip(count: String) {
        prefs.edit().putString("oral_translate_tip_oral_evaluation", count).apply()
    }

    fun getOralTip(): String? {
        return prefs.getString("oral_translate_tip_oral_evaluation", "-1")
    }
}
