/*
 * Turns a settings JSON string into AudioSdkSettingsData with GsonUtils.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.framework.json.gson.utils.GsonUtils

class AudioSdkSettingsParser {
  fun parse(value: String?): AudioSdkSettingsData? {
    // Null input returns null without parsing.
    val text = value ?: return null
    return GsonUtils.fromJson(text, AudioSdkSettingsData::class.java)
  }
}
