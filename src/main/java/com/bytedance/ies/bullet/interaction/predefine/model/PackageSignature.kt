/*
 * Reads type, development, production and module strings from JSON; each is null when the JSON is
 * null.
 */
package com.bytedance.ies.bullet.interaction.predefine.model

import org.json.JSONObject

class PackageSignature(jsonObject: JSONObject?) {
    val type = jsonObject?.optString("type")
    val developmentUrl = jsonObject?.optString("development")
    val productionUrl = jsonObject?.optString("production")
    val moduleName = jsonObject?.optString("module")
}
