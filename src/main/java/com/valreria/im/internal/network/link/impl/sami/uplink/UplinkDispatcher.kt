/*
 * Routes each uplink message to the handler registered for its cmd. Handlers are registered once,
 * at construction, and each is keyed by every command it declares. A message whose cmd has no
 * handler is dropped without logging.
 */
package com.valreria.im.internal.network.link.impl.sami.uplink

import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.network.link.impl.sami.FlowSamiSessionParams
import com.valreria.im.internal.network.link.impl.sami.mapper.SamiLinkContext
import com.valreria.im.internal.network.link.service.FlowLinkMessage

class UplinkDispatcher {
    /**
     * There is one handler per command. A later registration for the same command replaces the
     * earlier one.
     */
    private val handlers = mutableMapOf<VuiCmd.VUICMD, UplinkHandler>()

    init {
        // Each of the five handlers declares a single, different command, so no registration here
        // overrides another.
        register(InterruptUplinkHandler())
        register(CommonUplinkHandler())
        register(PingUplinkHandler())
        register(SwitchSceneUplinkHandler())
        register(CustomUplinkHandler())
    }

    private fun register(handler: UplinkHandler) {
        handler.getSupportedCmds().forEach { cmd ->
            handlers[cmd] = handler
        }
    }

    fun dispatch(
        message: FlowLinkMessage,
        params: FlowSamiSessionParams,
        context: SamiLinkContext
    ) {
        handlers[message.cmd]?.onSendEvent(message, params, context)
    }
}
