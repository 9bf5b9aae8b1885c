/*
 * Holds a remote plugin's type, url and name, and converts it to and from a JSONObject using the
 * keys name, url and type. Two configs count as the same plugin when their name and type match.
 */
package com.bytedance.ies.stark.plugin

import com.bytedance.frameworks.apm.trace.MethodCollector
import org.json.JSONObject

data class RemotePluginConfig(var type: String, var url: String, var name: String) {
    companion object {
        fun fromJson(json: JSONObject): RemotePluginConfig {
            MethodCollector.i(34105);
            // A missing key gives an empty string, so fromJson on an empty object yields a config
            // whose three fields are all empty.
            val name: String = json.optString("name") ?: "";
            val url: String = json.optString("url") ?: "";
            val type: String = json.optString("type") ?: "";
            RemotePluginConfig(type, url, name).also {
                MethodCollector.o(34105);
                return it
            }
        }
    }

    // Two configs are the same plugin when name and type match; url is ignored
    override fun equals(other: Any?): Boolean {
        MethodCollector.i(34191);
        if (other is RemotePluginConfig) {
            val same: Boolean = other.name == name && other.type == type;
            MethodCollector.o(34191);
            return same
        }
        MethodCollector.o(34191);
        return false
    }

    // Built from the same fields as equals
    override fun hashCode(): Int {
        MethodCollector.i(34291);
        // Example: two configs that differ only in url get the same hash and compare equal, so a
        // HashSet keeps only the first one added. The fields are var, so changing name or type
        // after insertion changes the hash.
        val hash: Int = type.hashCode() * 31 + name.hashCode();
        MethodCollector.o(34291);
        return hash
    }

    /**
     * Writes the same three keys that fromJson reads, so fromJson(config.toJson()) rebuilds an
     * equal config that also keeps the url.
     */
    fun toJson(): JSONObject {
        MethodCollector.i(34300);
        JSONObject().also {
            it.put("name", name);
            it.put("url", url);
            it.put("type", type);
            MethodCollector.o(34300);
            return@toJson it
        }
    }
}
