/*
 * Turns a settings JSON string into IMConfigSettingsData with GsonUtils.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.framework.json.gson.utils.GsonUtils

class IMConfigSettingsParser {
  fun parse(value: String?): IMConfigSettingsData? {
    // Null input returns null without parsing.
    val text = value ?: return null
    return GsonUtils.fromJson(text, IMConfigSettingsData::class.java)
  }
}
