/*
 * Turns a JSON string into StreamingConfigSettingsData through JsonUtils.fromJson, and gives null
 * when the input is null.
 */
package com.edu.tutor.guix.settings

import com.bytedance.edu.tutor.tools.JsonUtils

class SettingsJsonParser {
    fun parse(json: String?): StreamingConfigSettingsData? {
        return if (json != null) {
            JsonUtils.fromJson(
                json,
                StreamingConfigSettingsData::class.java
            )
        } else null
    }
}
