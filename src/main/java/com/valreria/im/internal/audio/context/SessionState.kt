/*
 * Session states. code and connectedInfo are vars on enum singletons, so every holder shares them.
 */
package com.valreria.im.internal.audio.context

import org.json.JSONObject

enum class SessionState(
    val available: Boolean,
    var code: Int = 0,
    var connectedInfo: JSONObject? = null
) {
    INIT(false),
    CONNECTING(true),
    CONNECTED(true),
    DISCONNECT(true),
    IDLE(false),
}
