/*
 * Turns session-start, session-finish and bot-trigger callbacks into one downlink message each, as
 * one link in the DownlinkMapper chain. Any other callback type returns an empty list, so mapEvent
 * hands the event on to the next mapper. The status code comes from the server event and is 0 when
 * the first audio-data item is not a server event.
 */
package com.valreria.im.internal.network.link.impl.sami.mapper

import com.valreria.im.internal.audio.proto.vui.VuiCmd.VUICMD
import com.valreria.im.internal.audio.proto.vui.VuiCmd.VUICMD.CALL_FINISHED
import com.valreria.im.internal.audio.proto.vui.VuiCmd.VUICMD.CALL_STARTED
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.alroren.audiosdk.enums.SAMICoreCallBackEventType
import com.alroren.audiosdk.structures.SAMICoreBlock
import com.alroren.audiosdk.structures.SAMICoreServerEvent

class CallEventMapper: DownlinkMapper() {
    override fun mapSessionEvent(
        type: SAMICoreCallBackEventType,
        data: SAMICoreBlock,
        event: SAMICoreServerEvent?,
        context: SamiLinkContext
    ): List<FlowLinkMessage> {
        val messages: MutableList<FlowLinkMessage> = ArrayList()

        // Each case adds exactly one message, so a handled type always stops the chain here.
        when (type) {
            SAMICoreCallBackEventType.SessionStarted -> {
                messages.add(
                    FlowLinkMessage(
                        false,
                        cmd = CALL_STARTED,
                        statusCode = event?.statusCode?.toLong() ?: 0L
                    )
                )
            }
            SAMICoreCallBackEventType.SessionFinished -> {
                messages.add(
                    FlowLinkMessage(
                        false,
                        cmd = CALL_FINISHED,
                        statusCode = event?.statusCode?.toLong() ?: 0L
                    )
                )
            }
            // If trigger_type is not in the table, buildCommonSignalBody returns null and
            // buildDownLinkBody leaves the signal field unset. A message is still added, so the
            // chain stops here even then.
            SAMICoreCallBackEventType.BotTriggered -> {
                messages.add(
                    FlowLinkMessage(
                        false,
                        VUICMD.COMMON_SIGNAL_DOWNLINK,
                        data = buildDownLinkBody(
                            commonSignalBody = buildCommonSignalBody(data)
                        ).toByteArray(),
                        statusCode = event?.statusCode?.toLong() ?: 0L
                    )
                )
            }
            else -> {}
        }

        return messages
    }
}
