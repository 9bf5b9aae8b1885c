/*
 * Turns a settings JSON string into TutorLimitSettingsData with GsonUtils.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.framework.json.gson.utils.GsonUtils

class TutorLimitSettingsParser {
  fun parse(value: String?): TutorLimitSettingsData? {
    // Null input returns null without parsing.
    val text = value ?: return null
    return GsonUtils.fromJson(text, TutorLimitSettingsData::class.java)
  }
}
