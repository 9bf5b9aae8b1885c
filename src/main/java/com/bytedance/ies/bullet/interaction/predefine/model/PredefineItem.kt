package com.bytedance.ies.bullet.interaction.predefine.model

import org.json.JSONObject

class PredefineItem(
    val name: String?,
    values: JSONObject?,
    var config: EnvironmentUrls?,
    val signature: PackageSignature,
    val bundlePath: String?
) {
    val values = HashMap<String, String>()

    /**
     * Keep this block below the map declaration: property initializers and init blocks run in
     * source order. Inside run, values is the JSON parameter, so the map needs the
     * this@PredefineItem qualifier.
     */
    init {
        // Copy every key of the given JSON object into the string map
        values?.run {
            keys().forEach { key ->
                this@PredefineItem.values[key] = optString(key)
            }
        }
    }
}
