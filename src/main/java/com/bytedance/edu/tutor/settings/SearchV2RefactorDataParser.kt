/*
 * Parses a nullable JSON string into SearchV2RefactorData; null input returns null.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.framework.common.util.json.JsonUtils

class SearchV2RefactorDataParser {
  fun parse(value: String?): SearchV2RefactorData? {
    return if (value != null) JsonUtils.fromJson(value, SearchV2RefactorData::class.java) else null
  }
}
