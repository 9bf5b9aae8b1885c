/*
 * Wraps string parameters; getOrDefault returns default only when the key is absent.
 */
package com.valreria.im.internal.network.link.service.sami

data class SessionConfig(
    val params: Map<String, String>
) {
    fun getOrDefault(key: String, default: String): String {
        return params[key] ?: default
    }
}
