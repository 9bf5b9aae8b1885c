/*
 * Creates a SamiLinkSession for a SessionConfig. When the volatile samiFrontierQuicEnabled flag is
 * set, the config is copied with a params map that adds the flag as a string entry; otherwise it
 * is passed on unchanged.
 */
package com.valreria.im.internal.network.link.impl.sami

import com.valreria.im.internal.network.link.service.FlowLinkSession
import com.valreria.im.internal.network.link.service.sami.SessionConfig

internal object SamiLinkFactory {

    @Volatile
    private var samiFrontierQuicEnabled: Boolean = false

    fun createLink(config: SessionConfig): FlowLinkSession {
        val sessionConfig = if (samiFrontierQuicEnabled) {
            val params = mutableMapOf<String, String>()
            // Builds a new map instead of writing into config.params.
            params.putAll(config.params)
            params["sami_frontier_quic_enabled"] =
                samiFrontierQuicEnabled.toString()
            config.copy(params = params)
        } else {
            config
        }
        return SamiLinkSession(sessionConfig)
    }
}
