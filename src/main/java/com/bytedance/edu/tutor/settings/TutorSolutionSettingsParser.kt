/*
 * Turns a settings JSON string into TutorSolutionSettingsData with GsonUtils.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.framework.json.gson.utils.GsonUtils

class TutorSolutionSettingsParser {
  fun parse(value: String?): TutorSolutionSettingsData? {
    // Null input returns null without parsing.
    val text = value ?: return null
    return GsonUtils.fromJson(text, TutorSolutionSettingsData::class.java)
  }
}
