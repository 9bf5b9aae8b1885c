/*
 * Parses a nullable JSON string into SearchConfigSettingsData with JsonUtils; null input gives
 * null.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.framework.common.util.json.JsonUtils

class SearchConfigSettingsParser {
  fun parse(value: String?): SearchConfigSettingsData? {
    return if (value != null) JsonUtils.fromJson(value, SearchConfigSettingsData::class.java) else null
  }
}
