/*
 * Reads development, production and module strings from optional JSON; all three stay null when
 * the JSON is null.
 */
package com.bytedance.ies.bullet.interaction.predefine.model

import org.json.JSONObject

class EnvironmentUrls(jsonObject: JSONObject?) {
    val developmentUrl = jsonObject?.optString("development")
    val productionUrl = jsonObject?.optString("production")
    val moduleName = jsonObject?.optString("module")
}
