/*
 * Turns a settings JSON string into MarkdownSettingsData with JsonUtils.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.edu.tutor.tools.JsonUtils

class MarkdownSettingsParser {
  fun parse(value: String?): MarkdownSettingsData? {
    // Null input returns null without parsing.
    val text = value ?: return null
    return JsonUtils.fromJson(text, MarkdownSettingsData::class.java)
  }
}
