/*
 * Turns a nullable JSON string into AIConfigSettingsData with JsonUtils; null input gives null.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.framework.common.util.json.JsonUtils

class AiConfigSettingsParser {
  fun parse(value: String?): AIConfigSettingsData? {
    return if (value != null) JsonUtils.fromJson(value, AIConfigSettingsData::class.java) else null
  }
}
