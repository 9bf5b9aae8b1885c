/*
 * Claims PING uplink messages so that the dispatcher routes them here. handle only logs a
 * not-implemented warning, so a ping never reaches the core.
 */
package com.valreria.im.internal.network.link.impl.sami.uplink

import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.network.link.impl.sami.FlowSamiSessionParams
import com.valreria.im.internal.network.link.impl.sami.mapper.SamiLinkContext
import com.valreria.im.internal.network.link.service.FlowLinkMessage

class PingUplinkHandler : UplinkHandler() {

    override val handlerName: String = "PingUplinkHandler"

    override fun getSupportedCmds(): List<VuiCmd.VUICMD> =
        listOf(VuiCmd.VUICMD.PING)

    override fun handle(
        message: FlowLinkMessage,
        params: FlowSamiSessionParams,
        context: SamiLinkContext
    ) {
        logNotImplemented()
    }
}
