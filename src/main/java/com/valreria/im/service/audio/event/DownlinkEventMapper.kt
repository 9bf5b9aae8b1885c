/*
 * Turns one VUI downlink message into zero, one or two session events. buildEvents asks buildEvent
 * for an event chosen by the message command. It then asks buildPrivacyEvent for an event built
 * from a non-empty custom signal packet. Missing body sections fall back to defaults or nulls
 * rather than failing, and unmapped commands yield no command event.
 */
package com.valreria.im.service.audio.event

import com.valreria.im.internal.audio.FlowMediaLogger
import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.audio.proto.vui.VuiDownlink
import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.service.audio.LLMSessionListener.LLMSessionEvent

/**
 * The command event, if any, always comes before the privacy event in the returned list.
 */
fun VuiDownlink.DownlinkMessage.buildEvents(): List<LLMSessionEvent> {
    return mutableListOf<LLMSessionEvent>().apply {
        buildEvent(this@buildEvents)?.let { add(it) }
        buildPrivacyEvent(this@buildEvents)?.let { add(it) }
    }
}

/**
 * Maps the command to a typed event, reading every field through safe calls, so a message without
 * the matching body section still yields an event with null or default fields.
 */
private fun buildEvent(message: VuiDownlink.DownlinkMessage): LLMSessionEvent? {
    return when (message.cmd) {
        VuiCmd.VUICMD.CALL_STARTED -> CallStartedEvent()

        VuiCmd.VUICMD.QUERY_BEGIN -> QueryBeginEvent(
            questionId = message.downlinkBody?.queryBeginDownlinkBody?.questionId,
            asrTaskId = message.downlinkBody?.queryBeginDownlinkBody?.asrTaskId
        )

        VuiCmd.VUICMD.QUERY_UPDATE -> QueryUpdateEvent(
            asrResultInfo = message.downlinkBody?.queryUpdateDownlinkBody?.let {
                AsrResult(
                    text = it.asrResult,
                    isInterim = it.isInterim,
                    asrTaskId = it.asrTaskId,
                    extra = it.asrExtraMap
                )
            }
        )

        VuiCmd.VUICMD.QUERY_END -> QueryEndEvent(
            userDuration = message.downlinkBody?.queryEndDownlinkBody?.userDuration ?: 0,
            lastRespCostTime = message.downlinkBody?.queryEndDownlinkBody?.lastRespCostTime,
            noContent = message.downlinkBody?.queryEndDownlinkBody?.noContent ?: false,
            comfortWaitTime = message.downlinkBody?.queryEndDownlinkBody?.comfortWaitTime ?: 0,
        )

        VuiCmd.VUICMD.REPLY_BEGIN -> ReplyBeginEvent()

        VuiCmd.VUICMD.REPLY_END -> {
            // Only an end type of PUSHED produces ReplyEndPushedEvent; any other type, or a
            // missing body, produces a plain ReplyEndEvent.
            if (message.downlinkBody?.replyEndDownlinkBody?.replyEndType == VuiCmd.ReplyEndType.PUSHED) {
                ReplyEndPushedEvent(
                    noContent = message.downlinkBody?.replyEndDownlinkBody?.noContent
                        ?: false
                )
            } else {
                ReplyEndEvent()
            }
        }

        VuiCmd.VUICMD.REPLY_UPDATE -> {
            FlowMediaLogger.logDebug("transformEvent", "$message")
            val replyUpdateDownlinkBody = message.downlinkBody?.replyUpdateDownlinkBody
            // Any child type other than REPLY_TEXT, including a missing body, maps to a sentence
            // reply that carries only the audio extra map and the stage.
            val body = if (replyUpdateDownlinkBody?.childReplyType == VuiCmd.ChildReplyType.REPLY_TEXT) {
                ChildReplyEvent(
                    VuiCmd.ChildReplyType.REPLY_TEXT,
                    replyTextBody = ReplyTextBody(
                        content = replyUpdateDownlinkBody.content.orEmpty(),
                        seqId = replyUpdateDownlinkBody.seqId.toLongOrNull() ?: 0L,
                        messageId = replyUpdateDownlinkBody.messageId,
                        conversationId = replyUpdateDownlinkBody.conversationId,
                        audioExtraMap = replyUpdateDownlinkBody.audioExtraMap.orEmpty()
                    ),
                    replyStage = replyUpdateDownlinkBody.replyStage
                )
            } else {
                ChildReplyEvent(
                    VuiCmd.ChildReplyType.REPLY_SENTENCE,
                    audioContent = AudioContentEvent(
                        audioExtraMap = replyUpdateDownlinkBody?.audioExtraMap.orEmpty()
                    ),
                    replyStage = replyUpdateDownlinkBody?.replyStage
                )
            }
            return body
        }

        VuiCmd.VUICMD.SCENE_SWITCHED -> SceneSwitchedEvent()

        VuiCmd.VUICMD.COMMAND_REPLY -> CommandReplyEvent(
            commandReply = message.downlinkBody?.commandReplyDownlinkBody?.commandReplyList?.map {
                CommandReplyItem(
                    commandType = it.commandType,
                    commandParams = it.commandParamsMap
                )
            } ?: emptyList(),
        )

        VuiCmd.VUICMD.MODAL_SWITCHED -> ModalSwitchedEvent()

        VuiCmd.VUICMD.COMMON_SIGNAL_DOWNLINK -> {
            // Checks that the channel is PUBLIC_SIGNAL; Kotlin's assert only throws when JVM
            // assertions are enabled, and otherwise the event is built regardless.
            checkAssert("Common protocols must be transmitted over an public channel") {
                message.channelType == VuiCmd.ChannelType.PUBLIC_SIGNAL
            }
            FlowLLMCustomEvent(
                type = message.downlinkBody?.commonSignalDownlinkBody?.signalType
                    ?: VuiCmd.CommonSignalType.COMMON_UNUSED,
                eventBody = message.downlinkBody?.commonSignalDownlinkBody?.extra,
            )
        }
        else -> null
    }
}

private fun buildPrivacyEvent(message: VuiDownlink.DownlinkMessage): LLMSessionEvent? {
    // The comparison isEmpty == false rejects both a null packet and an empty one.
    return if (message.customSignalPacket?.isEmpty == false) {
        FLowLLMPrivacyEvent(message.customSignalPacket.toByteArray())
    } else null
}

/**
 * Skips the check entirely, without evaluating the block, when FlowEnvironment is unavailable.
 */
fun checkAssert(msg: String, assertBlock: () -> Boolean) {
    if (!FlowEnvironment.isAvailable()) return
    assert(assertBlock.invoke()) { msg }
}
