/*
 * Turns a settings JSON string into CrashPortraitSettingsData with GsonUtils.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.framework.json.gson.utils.GsonUtils

class CrashPortraitSettingsParser {
  fun parse(value: String?): CrashPortraitSettingsData? {
    // Null input returns null before GsonUtils is reached.
    val text = value ?: return null
    return GsonUtils.fromJson(
        text,
        CrashPortraitSettingsData::class.java,
    )
  }
}
