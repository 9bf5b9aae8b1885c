/*
 * Turns speech-recognition callback events into downlink messages: recognition info becomes a
 * query begin, each response a query update, and the end event a query end. The task id from the
 * begin payload is kept on the instance between calls so later updates carry it. Every other event
 * type yields an empty list.
 */
package com.valreria.im.internal.network.link.impl.sami.mapper

import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.alroren.audiosdk.enums.SAMICoreCallBackEventType
import com.alroren.audiosdk.structures.SAMICoreBlock
import com.alroren.audiosdk.structures.SAMICoreServerEvent

class AsrEventMapper : DownlinkMapper() {

    /**
     * Links each update to the most recent query begin; it is empty before any ASRInfo arrives.
     */
    private var asrTaskId: String = ""

    override fun mapSessionEvent(
        type: SAMICoreCallBackEventType,
        data: SAMICoreBlock,
        event: SAMICoreServerEvent?,
        context: SamiLinkContext
    ): List<FlowLinkMessage> {
        val messages = mutableListOf<FlowLinkMessage>()

        when (type) {
            SAMICoreCallBackEventType.ASRInfo -> {
                // Flags on the shared context that a text reply has begun; nothing in this mapper
                // resets it.
                context.textReplyBegin = true
                val msg = buildQueryBeginBody(data)
                // This resets to empty when the begin body is null or has no id, so a stale id
                // from an earlier query is not reused.
                asrTaskId = msg?.asrTaskId ?: ""
                messages.add(
                    FlowLinkMessage(
                        false,
                        cmd = VuiCmd.VUICMD.QUERY_BEGIN,
                        data = buildDownLinkBody(queryBeginBody = msg).toByteArray(),
                        statusCode = event?.statusCode?.toLong() ?: 0L
                    )
                )
            }

            SAMICoreCallBackEventType.ASRResponse -> {
                messages.add(
                    FlowLinkMessage(
                        false,
                        cmd = VuiCmd.VUICMD.QUERY_UPDATE,
                        data = buildDownLinkBody(
                            queryUpdateBody = buildQueryUpdateBody(data, asrTaskId)
                        ).toByteArray(),
                        statusCode = event?.statusCode?.toLong() ?: 0L
                    )
                )
            }

            SAMICoreCallBackEventType.ASREnded -> {
                messages.add(
                    FlowLinkMessage(
                        false,
                        cmd = VuiCmd.VUICMD.QUERY_END,
                        data = buildDownLinkBody(queryEndBody = buildQueryEndBody(data)).toByteArray(),
                        statusCode = event?.statusCode?.toLong() ?: 0L
                    )
                )
            }

            else -> {}
        }

        return messages
    }
}
