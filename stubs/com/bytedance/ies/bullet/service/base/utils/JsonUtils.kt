// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.service.base.utils): merges two JSON objects with org.json.
package com.bytedance.ies.bullet.service.base.utils

import org.json.JSONObject

object JsonUtils {
    /** A new object with [first]'s keys and then [second]'s; a key in both keeps [second]'s value only when [overwrite]. */
    fun merge(first: JSONObject?, second: JSONObject?, overwrite: Boolean): JSONObject {
        val result = JSONObject(first?.toString() ?: "{}")
        second?.keys()?.forEach { key ->
            if (overwrite || !result.has(key)) result.put(key, second.opt(key))
        }
        return result
    }
}
