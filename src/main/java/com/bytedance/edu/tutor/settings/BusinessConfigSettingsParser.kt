/*
 * Turns a settings JSON string into BusinessConfigSettingsData with GsonUtils.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.framework.json.gson.utils.GsonUtils

class BusinessConfigSettingsParser {
  fun parse(value: String?): BusinessConfigSettingsData? {
    // Null input returns null before GsonUtils is reached.
    val text = value ?: return null
    return GsonUtils.fromJson(
        text,
        BusinessConfigSettingsData::class.java,
    )
  }
}
