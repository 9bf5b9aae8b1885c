/*
 * Passes every INTERRUPT uplink message to SamiCoreManager.sendInterrupt, using the session's core
 * handle, task id and session id. The message body is never read, so any payload is ignored.
 */
package com.valreria.im.internal.network.link.impl.sami.uplink

import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.network.link.impl.sami.SamiCoreManager
import com.valreria.im.internal.network.link.impl.sami.FlowSamiSessionParams
import com.valreria.im.internal.network.link.impl.sami.mapper.SamiLinkContext
import com.valreria.im.internal.network.link.service.FlowLinkMessage

class InterruptUplinkHandler : UplinkHandler() {

    override val handlerName: String = "InterruptUplinkHandler"

    override fun getSupportedCmds(): List<VuiCmd.VUICMD> =
        listOf(VuiCmd.VUICMD.INTERRUPT)

    override fun handle(
        message: FlowLinkMessage,
        params: FlowSamiSessionParams,
        context: SamiLinkContext
    ) {
        // The interrupt is sent for the current params.taskId, not for any older task id.
        SamiCoreManager.sendInterrupt(context.samiHandle, params.taskId, params.sessionId)
    }
}
