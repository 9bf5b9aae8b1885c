/*
 * Turns a settings JSON string into CallConfigSettingsData with GsonUtils.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.framework.json.gson.utils.GsonUtils

class CallConfigSettingsParser {
  fun parse(value: String?): CallConfigSettingsData? {
    // Null input returns null without parsing.
    val text = value ?: return null
    return GsonUtils.fromJson(text, CallConfigSettingsData::class.java)
  }
}
