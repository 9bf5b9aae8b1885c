/*
 * Handles SAMISEND messages that carry a custom signal packet. The packet is decoded, its numeric
 * signal type is resolved to DoraCustomSignalType, and its extra string is parsed as a JSON
 * object. handle then branches to SamiCoreManager for volume, playback, ASR, chat, loudness,
 * session wakeup and player status. Only the wakeup branch sends a reply, through
 * context.sendCustomEvent. A missing JSON field usually falls back to a default value instead of
 * stopping. Volume and play status are exceptions: they are skipped, or logged, when their values
 * are unusable.
 */
package com.valreria.im.internal.network.link.impl.sami.uplink

import com.valreria.im.internal.audio.ability.DoraCustomSignalType
import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.network.link.impl.sami.SamiCoreManager
import com.valreria.im.internal.network.link.impl.sami.SamiResult
import com.valreria.im.internal.network.link.impl.sami.FlowSamiSessionParams
import com.valreria.im.internal.network.link.impl.sami.mapper.SamiLinkContext
import com.valreria.im.internal.network.link.impl.sami.model.SessionWakeupParam
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.valreria.im.internal.network.link.service.decodeCustomSignalPacket
import com.valreria.im.internal.network.link.service.sami.SAMITtsConfig
import com.valreria.im.internal.serialize.json.GsonHolder
import com.valreria.im.internal.util.parseJsonObject

import org.json.JSONObject

class CustomUplinkHandler : UplinkHandler() {

    override val handlerName: String = "CustomUplinkHandler"

    override fun getSupportedCmds(): List<VuiCmd.VUICMD> =
        listOf(VuiCmd.VUICMD.SAMISEND)

    override fun handle(
        message: FlowLinkMessage,
        params: FlowSamiSessionParams,
        context: SamiLinkContext
    ) {
        // If the packet cannot be decoded, or its signal value is unknown, handling ends here
        // without a log entry.
        val customPacket = message.decodeCustomSignalPacket() ?: return
        val signalType = DoraCustomSignalType.fromValue(customPacket.signalType) ?: return
        // customBody is null when the packet has no extra. Each branch below treats a null body as
        // if every field were missing.
        val customBody = customPacket.extra?.let { it.parseJsonObject() }

        // Every signal that passes decoding is logged at warn level, with its parsed extra.
        FlowLinkLogger.logWarn(
            handlerName,
            "custom signal type: $signalType, extra: $customBody"
        )

        when (signalType) {
            DoraCustomSignalType.SET_VOLUME -> {
                handleVolume(customBody, context)
            }

            DoraCustomSignalType.START_PLAY -> {
                SamiCoreManager.startPlay(context.samiHandle)
            }

            DoraCustomSignalType.STOP_PLAY -> {
                SamiCoreManager.stopPlay(context.samiHandle)
            }

            DoraCustomSignalType.PAUSE_PLAY -> {
                SamiCoreManager.pausePlay(context.samiHandle)
            }

            DoraCustomSignalType.END_ASR -> {
                SamiCoreManager.sendEndAsr(context.samiHandle, params.taskId, params.sessionId)
            }

            DoraCustomSignalType.CHAT_REQUEST -> {
                // Only question_id and message_id are copied into the request. With org.json,
                // putting a null value removes the key, so an id that is absent is left out rather
                // than written as null.
                val responseJson = JSONObject()
                responseJson.put("question_id", customBody?.opt("question_id"))
                responseJson.put("message_id", customBody?.opt("message_id"))
                SamiCoreManager.requestChat(
                    context.samiHandle,
                    params.taskId,
                    responseJson.toString()
                )
            }

            DoraCustomSignalType.WAKE_UP_ON_SESSION -> {
                // The raw extra string is parsed a second time with Gson into SessionWakeupParam,
                // separately from customBody.
                val wakeupParam = GsonHolder.fromJson<SessionWakeupParam>(
                    customPacket.extra,
                    SessionWakeupParam::class.java
                )
                // If parsing gives null, the code builds a failure result locally and does not
                // call the core.
                val result = if (wakeupParam == null) {
                    SamiResult(-1, "unknow error")
                } else {
                    SamiCoreManager.doWakeupOnSession(context.samiHandle, wakeupParam)
                }
                // The reply is sent on both success and failure. For example, an unparsable extra
                // produces {"code":-1,"msg":"unknow error"} as SESSION_WAKE_UP.
                val body = JSONObject()
                body.put("code", result.code)
                body.put("msg", result.message)
                context.sendCustomEvent(DoraCustomSignalType.SESSION_WAKE_UP, body)
            }

            DoraCustomSignalType.SET_LOUDNESS_STRATEGY -> {
                // When a key is missing, optString gives "", optDouble gives 0.0 and optInt gives
                // 0. The elvis defaults cover a null body. For example,
                // {"sami_tts_target_lufs":-16} gives targetLufs -16f, and every string field is
                // "".
                val ttsConfig = SAMITtsConfig(
                    audioMetrics = customBody?.optString("sami_loudness_meta_data") ?: "",
                    deviceAIData = customBody?.optString("sami_loudness_device_ai_data") ?: "",
                    targetLufs = customBody?.optDouble("sami_tts_target_lufs", 0.0)?.toFloat() ?: 0f,
                    loudNormAlgoType = customBody?.optInt("sami_loudness_loud_norm_algo_type")
                        ?: 0,
                    extra = customBody?.optString("sami_tts_loudness_audio_dump_path") ?: ""
                )
                SamiCoreManager.setLoudnessStrategyParam(context.samiHandle, ttsConfig)
            }

            DoraCustomSignalType.SEND_PLAY_STATUS -> {
                // A null body ignores the signal without logging.
                customBody?.let { body ->
                    val status = body.optInt("sami_player_status")
                    // optInt returns 0 for a missing key, so a missing status is logged as out of
                    // range. For example, 2 is forwarded, while 0 or 4 is logged.
                    if (status in 1..3) {
                        SamiCoreManager.setPlayerStopped(context.samiHandle, params.taskId, status)
                    } else {
                        FlowLinkLogger.logError(
                            handlerName,
                            "custom signal type: TTS_PLAY_STATUS, status not in 1..3"
                        )
                    }
                }
            }

            else -> {
                // no-op
            }
        }
    }

    /**
     * Sets the player volume from the JSON "volume" number. A null body does nothing.
     */
    private fun handleVolume(customBody: JSONObject?, context: SamiLinkContext) {
        customBody?.let { body ->
            val volume = body.optDouble("volume")
            // optDouble without a default returns NaN when the key is missing or not numeric. The
            // volume is then left as it was, rather than set to an invalid value.
            if (volume.isNaN()) return
            SamiCoreManager.setVolume(context.samiHandle, volume.toFloat())
        }
    }

    companion object
}
