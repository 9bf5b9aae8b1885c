/*
 * Turns a settings JSON string into HybridConfig with JsonUtils.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.edu.tutor.tools.JsonUtils

class HybridConfigParser {
  fun parse(value: String?): HybridConfig? {
    // Null input returns null without parsing.
    val text = value ?: return null
    return JsonUtils.fromJson(text, HybridConfig::class.java)
  }
}
