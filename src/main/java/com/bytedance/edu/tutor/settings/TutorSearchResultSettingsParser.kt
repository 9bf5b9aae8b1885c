/*
 * Turns a settings JSON string into TutorSearchResultSettingsData with GsonUtils.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.framework.json.gson.utils.GsonUtils

class TutorSearchResultSettingsParser {
  fun parse(value: String?): TutorSearchResultSettingsData? {
    // Null input returns null before GsonUtils is reached.
    val text = value ?: return null
    return GsonUtils.fromJson(
        text,
        TutorSearchResultSettingsData::class.java,
    )
  }
}
