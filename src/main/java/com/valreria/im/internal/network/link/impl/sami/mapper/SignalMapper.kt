/*
 * Maps four SAMI status callbacks (VuiReset, SpeechStarted, SpeechEnded and SessionConfResponse)
 * one-to-one onto custom signal messages, each tagged with the matching DoraCustomSignalType
 * value. It reads nothing from the block or the context and keeps no state of its own. Every other
 * event type yields an empty list.
 */
package com.valreria.im.internal.network.link.impl.sami.mapper

import com.valreria.im.internal.audio.ability.CustomSignalModel
import com.valreria.im.internal.audio.ability.DoraCustomSignalType
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.alroren.audiosdk.enums.SAMICoreCallBackEventType
import com.alroren.audiosdk.structures.SAMICoreBlock
import com.alroren.audiosdk.structures.SAMICoreServerEvent

/**
 * 信号类消息映射逻辑。
 *
 * 该类负责将特定的 SAMI 事件映射为 [FlowLinkMessage]，主要用于处理系统级信号、状态通知和会话配置。
 * 
 * **处理的事件类型**:
 *   - [SAMICoreCallBackEventType.SessionConfResponse]: 会话配置响应，转换为 'SESSION_CONF_RESPONSE' 信号。
 *   - [SAMICoreCallBackEventType.SpeechStarted]: 用户开始说话，转换为 'SPEECH_STARTED' 信号。
 *   - [SAMICoreCallBackEventType.SpeechEnded]: 用户停止说话，转换为 'SPEECH_ENDED' 信号。
 *   - [SAMICoreCallBackEventType.VuiReset]: VUI 重置，转换为 'VUI_RESET' 信号。
 */
class SignalMapper : DownlinkMapper() {
    /**
     * The event is passed to buildCustomSignalMessage as received, possibly null, together with
     * the signal model built here.
     */
    override fun mapSessionEvent(
        type: SAMICoreCallBackEventType,
        data: SAMICoreBlock,
        event: SAMICoreServerEvent?,
        context: SamiLinkContext
    ): List<FlowLinkMessage> {
        val result = mutableListOf<FlowLinkMessage>()
        // Only the session configuration response carries a payload: the event's textMsg, which is
        // null when the event is null. The other signals pass no extra.
        when (type) {
            SAMICoreCallBackEventType.VuiReset -> {
                result.add(
                    buildCustomSignalMessage(
                        event, CustomSignalModel(
                            signalType = DoraCustomSignalType.VUI_RESET.value,
                            extra = null
                        )
                    )
                )
            }
            SAMICoreCallBackEventType.SpeechStarted -> {
                result.add(
                    buildCustomSignalMessage(
                        event, CustomSignalModel(
                            signalType = DoraCustomSignalType.SPEECH_STARTED.value,
                            extra = null
                        )
                    )
                )
            }
            SAMICoreCallBackEventType.SpeechEnded -> {
                result.add(
                    buildCustomSignalMessage(
                        event, CustomSignalModel(
                            signalType = DoraCustomSignalType.SPEECH_ENDED.value,
                            extra = null
                        )
                    )
                )
            }
            SAMICoreCallBackEventType.SessionConfResponse -> {
                result.add(
                    buildCustomSignalMessage(
                        event, CustomSignalModel(
                            signalType = DoraCustomSignalType.SESSION_CONF_RESPONSE.value,
                            extra = event?.textMsg
                        )
                    )
                )
            }
            else -> { }
        }
        // The list holds at most one message, because each branch adds exactly one.
        return result
    }
}
