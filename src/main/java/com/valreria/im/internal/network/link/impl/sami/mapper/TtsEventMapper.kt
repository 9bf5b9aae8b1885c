/*
 * Maps text-to-speech callback events to reply messages. Sentence start, response and sentence end
 * all become reply updates tagged BEGIN, UPDATE or END. The final TTS end emits two reply-end
 * messages, generated first and then pushed. Sentence start stores a fresh random id in the shared
 * RequestIdHolder and sentence end clears it, so the id is set only while a sentence is in
 * progress. The result list is logged before it is returned.
 */
package com.valreria.im.internal.network.link.impl.sami.mapper

import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.alroren.audiosdk.enums.SAMICoreCallBackEventType
import com.alroren.audiosdk.structures.SAMICoreBlock
import com.alroren.audiosdk.structures.SAMICoreServerEvent
import java.util.UUID

class TtsEventMapper : DownlinkMapper() {

    override fun mapSessionEvent(
        type: SAMICoreCallBackEventType,
        data: SAMICoreBlock,
        event: SAMICoreServerEvent?,
        context: SamiLinkContext
    ): List<FlowLinkMessage> {
        val messages = mutableListOf<FlowLinkMessage>()

        when (type) {
            SAMICoreCallBackEventType.TTSSentenceStart -> {
                // Each sentence gets its own random id.
                val requestId = UUID.randomUUID().toString()
                RequestIdHolder.requestId = requestId
                messages.add(buildReplyMessage(data, event, VuiCmd.ReplyStage.BEGIN))
            }

            SAMICoreCallBackEventType.TTSResponse -> {
                messages.add(buildReplyMessage(data, event, VuiCmd.ReplyStage.UPDATE))
            }

            SAMICoreCallBackEventType.TTSSentenceEnd -> {
                // This is cleared before the END message is built, so anything reading the holder
                // during that build sees an empty id.
                RequestIdHolder.requestId = ""
                messages.add(buildReplyMessage(data, event, VuiCmd.ReplyStage.END))
            }

            SAMICoreCallBackEventType.TTSEnded -> {
                messages.add(
                    FlowLinkMessage(
                        false,
                        cmd = VuiCmd.VUICMD.REPLY_END,
                        data = buildDownLinkBody(replyEndBody = buildReplyEndBody(
                            VuiCmd.ReplyEndType.GENERATED,
                            data
                        )).toByteArray(),
                        statusCode = event?.statusCode?.toLong() ?: 0L
                    )

                )
                // This uses the same payload block as above but is marked PUSHED, so one TTSEnded
                // yields two messages in this order.
                messages.add(
                    FlowLinkMessage(
                        false,
                        cmd = VuiCmd.VUICMD.REPLY_END,
                        data = buildDownLinkBody(replyEndBody = buildReplyEndBody(
                            VuiCmd.ReplyEndType.PUSHED,
                            data
                        )).toByteArray(),
                        statusCode = event?.statusCode?.toLong() ?: 0L
                    )

                )
            }

            else -> {}
        }

        FlowLinkLogger.logDebug(
            "AudioReplyDownLinkMapper",
            "[mapDownLinkEvent] result:" + messages
        )

        return messages
    }

    /**
     * This is shared by the three sentence stages, where only the stage differs; a missing event
     * gives status 0.
     */
    private fun buildReplyMessage(
        block: SAMICoreBlock,
        event: SAMICoreServerEvent?,
        stage: VuiCmd.ReplyStage
    ): FlowLinkMessage {
        return FlowLinkMessage(
            false,
            cmd = VuiCmd.VUICMD.REPLY_UPDATE,
            data = buildDownLinkBody(
                replyUpdateBody = buildSentenceReplyBody(block, stage)
            ).toByteArray(),
            statusCode = event?.statusCode?.toLong() ?: 0L
        )
    }
}
