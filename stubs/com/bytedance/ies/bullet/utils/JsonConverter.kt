// Stand-in for the web container kit's JSON helpers (com.bytedance.ies.bullet.utils): turns a JSON object into a map of its top-level values.
package com.bytedance.ies.bullet.utils

import org.json.JSONObject

object JsonConverter {
    fun toMap(json: JSONObject?): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        json ?: return map
        json.keys().forEach { key -> map[key] = json.opt(key) }
        return map
    }
}
