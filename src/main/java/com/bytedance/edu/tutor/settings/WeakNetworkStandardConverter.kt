/*
 * Parses WeakNetworkStandardData from JSON through JsonUtils; a null string returns null before
 * any parsing.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.edu.tutor.tools.JsonUtils

class WeakNetworkStandardConverter {
  fun fromJson(json: String?): WeakNetworkStandardData? {
    val text = json ?: return null
    return JsonUtils.fromJson(text, WeakNetworkStandardData::class.java)
  }
}
