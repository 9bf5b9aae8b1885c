package com.valreria.im.internal.network.link.impl.sami.mapper

import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.alroren.audiosdk.enums.SAMICoreCallBackEventType
import com.alroren.audiosdk.structures.SAMICoreBlock
import com.alroren.audiosdk.structures.SAMICoreServerEvent

class AsrEventMapper : DownlinkMapper() {

    /**
     * Task id from the latest ASRInfo, reused by each later ASRResponse on this instance; ASREnded
     * does not reset it.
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
                // Set on every ASRInfo, even when parsing yields null.
                context.textReplyBegin = true
                val msg = parseTextMsg(data)
                // A null parse stores an empty task id, and QUERY_BEGIN is still sent.
                asrTaskId = msg?.asrTaskId ?: ""
                messages.add(
                    FlowLinkMessage(
                        false,
                        command = VuiCmd.VUICMD.QUERY_BEGIN,
                        body = buildDownlinkBody(queryBegin = msg).toByteArray(),
                        code = event?.statusCode ?: 0
                    )
                )
            }

            // Takes its task id from the last ASRInfo, so without one first the id is empty or
            // left over from an earlier query.
            SAMICoreCallBackEventType.ASRResponse -> {
                messages.add(
                    FlowLinkMessage(
                        false,
                        command = VuiCmd.VUICMD.QUERY_UPDATE,
                        body = buildDownlinkBody(
                            queryUpdate = buildQueryUpdateBody(data, asrTaskId)
                        ).toByteArray(),
                        code = event?.statusCode ?: 0
                    )
                )
            }

            SAMICoreCallBackEventType.ASREnded -> {
                messages.add(
                    FlowLinkMessage(
                        false,
                        command = VuiCmd.VUICMD.QUERY_END,
                        body = buildDownlinkBody(queryEnd = buildQueryEndBody(data)).toByteArray(),
                        code = event?.statusCode ?: 0
                    )
                )
            }

            else -> {}
        }

        return messages
    }
}
