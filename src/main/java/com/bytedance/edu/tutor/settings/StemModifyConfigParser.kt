/*
 * Turns a settings JSON string into StemModifyConfig with GsonUtils.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.framework.json.gson.utils.GsonUtils

class StemModifyConfigParser {
  fun parse(value: String?): StemModifyConfig? {
    // Null input returns null without parsing.
    val text = value ?: return null
    return GsonUtils.fromJson(text, StemModifyConfig::class.java)
  }
}
