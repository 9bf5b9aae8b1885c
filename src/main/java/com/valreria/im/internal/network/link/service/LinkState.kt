/*
 * Models connection states; Connected may carry server JSON, and Disconnected carries its
 * LinkError.
 */
package com.valreria.im.internal.network.link.service

import org.json.JSONObject

sealed class LinkState {
    object Idle : LinkState()
    data class Connecting(val desc: String) : LinkState()
    data class Connected(
        val desc: String,
        val connectedInfo: JSONObject? = null
    ) : LinkState()
    data class Disconnected(val error: LinkError) : LinkState()

    /**
     * Logs show only the subclass name, which hides desc, connectedInfo and error details.
     */
    override fun toString(): String {
        return this::class.java.simpleName
    }
}
