/*
 * Base class for uplink handlers. Each subclass supplies a log name, the commands it accepts and a
 * handle method. onSendEvent is the public entry point. It rejects a message whose cmd the
 * subclass does not list, logs the event, and then calls handle.
 */
package com.valreria.im.internal.network.link.impl.sami.uplink

import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.audio.proto.vui.VuiUplink
import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.internal.network.link.impl.sami.FlowSamiSessionParams
import com.valreria.im.internal.network.link.impl.sami.mapper.SamiLinkContext
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.network.link.service.FlowLinkMessage

abstract class UplinkHandler {
    protected abstract val handlerName: String

    abstract fun getSupportedCmds(): List<VuiCmd.VUICMD>

    protected abstract fun handle(
        message: FlowLinkMessage,
        params: FlowSamiSessionParams,
        context: SamiLinkContext
    )

    fun onSendEvent(
        message: FlowLinkMessage,
        params: FlowSamiSessionParams,
        context: SamiLinkContext
    ) {
        // UplinkDispatcher already routes by cmd, so this check matters only for direct calls. A
        // mismatch is logged, and handle is not called.
        if (!getSupportedCmds().contains(message.cmd)) {
            FlowLinkLogger.logWarn(
                handlerName,
                "[onSendEvent] handler $handlerName can't send cmd type ${message.cmd}"
            )
            return
        }
        // Logging comes before handle. If parseFrom throws below, the exception leaves onSendEvent
        // and handle never runs.
        logSendEvent(message)
        handle(message, params, context)
    }

    private fun logSendEvent(message: FlowLinkMessage) {
        // The body is parsed as a protobuf UplinkBody only when FlowEnvironment reports that it is
        // available. Otherwise only the cmd and channel type are logged.
        if (FlowEnvironment.isAvailable()) {
            FlowLinkLogger.logDebug(
                handlerName,
                "[onSendEvent] ${message.cmd}, channelType: ${message.channelType}, body: ${VuiUplink.UplinkBody.parseFrom(message.data)}"
            )
        } else {
            FlowLinkLogger.logDebug(
                handlerName,
                "[onSendEvent] ${message.cmd}, channelType: ${message.channelType}"
            )
        }
    }

    /**
     * Used by stub handlers such as PingUplinkHandler, which accept a command but do nothing with
     * it.
     */
    protected fun logNotImplemented() {
        FlowLinkLogger.logWarn(handlerName, "TODO: not impl method")
    }
}
