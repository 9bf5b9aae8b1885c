/*
 * Immutable per-session settings where every field has a default, so callers set only what
 * differs; the extra default builds a new empty JSONObject for each instance.
 */
package com.valreria.im.internal.network.link.service.sami

import org.json.JSONObject

data class SAMISessionConfig(
    val business: Int = 1,
    val extra: JSONObject? = JSONObject(),
    val interruptType: Int? = 1,
    val requestType: Int = 0,
    val enablePreQuery: Boolean = false,
    val subConvFirstMetType: String = "",
    val subConvSourceMessage: String = "",
    val scene: SAMIScene = SAMIScene(),
    val chat: String? = "",
    val vuiId: String? = "",
    val doraWakeMode: Int = 0
)
