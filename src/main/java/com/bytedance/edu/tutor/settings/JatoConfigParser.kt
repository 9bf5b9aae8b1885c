/*
 * Turns a settings JSON string into JatoConfigData with GsonUtils.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.framework.json.gson.utils.GsonUtils

class JatoConfigParser {
  fun parse(value: String?): JatoConfigData? {
    // Null input returns null without parsing.
    val text = value ?: return null
    return GsonUtils.fromJson(text, JatoConfigData::class.java)
  }
}
