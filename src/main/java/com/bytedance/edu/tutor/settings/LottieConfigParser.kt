/*
 * Turns a settings JSON string into LottieConfigData with JsonUtils.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.edu.tutor.tools.JsonUtils

class LottieConfigParser {
  fun parse(value: String?): LottieConfigData? {
    // Null input returns null without parsing.
    val text = value ?: return null
    return JsonUtils.fromJson(text, LottieConfigData::class.java)
  }
}
