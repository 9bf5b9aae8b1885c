// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.prefetch): turns a JSON object's top-level entries into a string map.
package com.bytedance.ies.bullet.prefetch

import org.json.JSONObject

object JsonUtils {
    /** Each top-level key with its value as text; a null object gives an empty map. */
    fun toMap(json: JSONObject?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        json?.keys()?.forEach { key -> map[key] = json.opt(key)?.toString() ?: "" }
        return map
    }
}
