/*
 * Turns stored settings JSON into a config through JsonUtils. A null input returns null.
 */
package com.bytedance.edu.tutor.control

import com.bytedance.edu.tutor.tools.JsonUtils

class RiskInterceptConfigParser {
    fun parse(json: String?): RiskInterceptSettingsConfig? {
        return json?.let { JsonUtils.fromJson(it, RiskInterceptSettingsConfig::class.java) }
    }
}
