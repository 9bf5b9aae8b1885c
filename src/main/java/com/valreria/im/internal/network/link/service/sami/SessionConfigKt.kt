/*
 * Typed readers over SessionConfig params: numeric and boolean getters return the default on
 * missing or unparsable values, and string getters return an empty string for absent keys.
 */
package com.valreria.im.internal.network.link.service.sami

import com.valreria.im.internal.serialize.json.GsonHolder

fun SessionConfig.getInt(key: String, default: Int = 0): Int {
    // For example, "12" gives 12, while "abc" or "1.5" fails toInt and yields the default.
    return params[key]?.let { runCatching { it.toInt() }.getOrNull() } ?: default
}

fun SessionConfig.getFloat(key: String, default: Float = 0f): Float {
    return params[key]?.let { runCatching { it.toFloat() }.getOrNull() } ?: default
}

fun SessionConfig.getBoolean(key: String, default: Boolean = false): Boolean {
    // toBoolean does not throw; any value other than "true", ignoring case, gives false, so the
    // default applies only when the key is missing.
    return params[key]?.let { runCatching { it.toBoolean() }.getOrNull() } ?: default
}

fun SessionConfig.getIntArray(key: String, default: IntArray? = null): IntArray? {
    return params[key]?.let {
        GsonHolder.fromJson(it, IntArray::class.java)
    } ?: default
}

fun SessionConfig.getString(key: String): String {
    return params[key] ?: ""
}

fun SessionConfig.getUserId(): String {
    return params["user_id"] ?: ""
}

fun SessionConfig.getDeviceId(): String {
    return params["device_id"] ?: ""
}

fun SessionConfig.getVersionName(): String {
    return params["version_name"] ?: ""
}

fun SessionConfig.getUpdateVersionCode(): String {
    return params["update_version_code"] ?: ""
}

fun SessionConfig.getBotId(): String {
    return params["bot_id"] ?: ""
}

fun SessionConfig.getConversationId(): String {
    return params["conversation_id"] ?: ""
}
