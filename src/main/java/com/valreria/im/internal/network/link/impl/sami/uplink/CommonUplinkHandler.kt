/*
 * Turns a COMMON_SIGNAL_UPLINK message into one call on SamiCoreManager against the session's core
 * handle. handle decodes the uplink body and branches on its signal type. Mute, pause, continue,
 * UI context, end of ASR and TTS playback each have a fixed branch that passes params.taskId and,
 * in most cases, params.sessionId. Any other type goes to CommonSignalMapper, and
 * handleMappedSignal sends it as a trigger event. The handler keeps no state between messages.
 */
package com.valreria.im.internal.network.link.impl.sami.uplink

import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.audio.proto.vui.VuiCmd.CommonSignalType
import com.valreria.im.internal.audio.proto.vui.VuiUplink.CommonSignalUplinkBody
import com.valreria.im.internal.network.link.impl.sami.SamiCoreManager
import com.valreria.im.internal.network.link.impl.sami.FlowSamiSessionParams
import com.valreria.im.internal.network.link.impl.sami.mapper.SamiLinkContext
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.valreria.im.internal.network.link.service.toCommonSignalUplinkBody
import com.valreria.im.service.audio.signal.CommonSignalMapper

class CommonUplinkHandler : UplinkHandler() {

    override val handlerName: String = "CommonUplinkHandler"

    override fun getSupportedCmds(): List<VuiCmd.VUICMD> =
        listOf(VuiCmd.VUICMD.COMMON_SIGNAL_UPLINK)

    override fun handle(
        message: FlowLinkMessage,
        params: FlowSamiSessionParams,
        context: SamiLinkContext
    ) {
        // A body that cannot be decoded ends handling at once, and nothing is logged.
        val body = message.toCommonSignalUplinkBody() ?: return

        when (val signalType = body.signalType) {
            CommonSignalType.MUTE -> {
                SamiCoreManager.sendMuteEvent(
                    context.samiHandle,
                    params.taskId,
                    params.sessionId,
                    mute = true
                )
            }

            CommonSignalType.UNMUTE -> {
                SamiCoreManager.sendMuteEvent(
                    context.samiHandle,
                    params.taskId,
                    params.sessionId,
                    mute = false
                )
            }

            CommonSignalType.PAUSE -> {
                SamiCoreManager.sendPauseEvent(context.samiHandle, params.taskId, params.sessionId)
            }

            CommonSignalType.CONTINUE -> {
                SamiCoreManager.sendContinueEvent(context.samiHandle, params.taskId, params.sessionId)
            }

            CommonSignalType.UPDATE_UI_CONTEXT -> {
                // body.extra is passed through unchanged, so the caller defines its format.
                SamiCoreManager.sendUpdateUIContext(
                    context.samiHandle,
                    params.taskId,
                    params.sessionId,
                    body.extra
                )
            }

            CommonSignalType.END_ASR -> {
                SamiCoreManager.sendEndAsr(context.samiHandle, params.taskId, params.sessionId)
            }

            CommonSignalType.TTS_PLAYBACK_START -> {
                // Playback start and end become player statuses 1 and 2. The custom handler's
                // SEND_PLAY_STATUS passes values from 1..3 to the same call.
                SamiCoreManager.setPlayerStopped(context.samiHandle, params.taskId, 1)
            }

            CommonSignalType.TTS_PLAYBACK_END -> {
                SamiCoreManager.setPlayerStopped(context.samiHandle, params.taskId, 2)
            }

            CommonSignalType.COMMON_UNUSED -> {
                // no-op
            }

            else -> {
                // A type with no explicit branch reaches the core only if CommonSignalMapper has a
                // signal code for it.
                if (CommonSignalMapper.hasSignalCode(signalType)) {
                    handleMappedSignal(body, params, context)
                }
                FlowLinkLogger.logWarn(
                    handlerName,
                    "common uplink with signal type $signalType can't handle, skip"
                )
            }
        }
    }

    /**
     * Sends the mapped code as a trigger event, together with the current scene key and the body's
     * extra string.
     */
    private fun handleMappedSignal(
        body: CommonSignalUplinkBody,
        params: FlowSamiSessionParams,
        context: SamiLinkContext
    ) {
        // The code is looked up again here, and a null result returns without sending anything.
        val signalCode = CommonSignalMapper.getSignalCode(body.signalType) ?: return
        SamiCoreManager.sendTriggerEvent(
            context.samiHandle,
            params.taskId,
            params.sessionId,
            signalCode,
            params.sessionConfig.scene.key,
            body.extra
        )
    }
}
