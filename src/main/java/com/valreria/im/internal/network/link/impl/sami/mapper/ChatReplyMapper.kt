/*
 * Turns SAMI speech-recognition and chat callbacks into reply messages, using the context's
 * textReplyBegin flag to decide when a reply must open with REPLY_BEGIN. ASRInfo, ASREnded and
 * ChatEnded arm the flag, and ChatEnded also emits a closing REPLY_UPDATE. A ChatResponse consumes
 * the flag, and re-arms it first whenever its taskId differs from the last one this mapper
 * instance saw. Other event types produce an empty list.
 */
package com.valreria.im.internal.network.link.impl.sami.mapper

import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.alroren.audiosdk.enums.SAMICoreCallBackEventType
import com.alroren.audiosdk.structures.SAMICoreBlock
import com.alroren.audiosdk.structures.SAMICoreServerEvent

/**
 * 聊天回复消息映射逻辑。
 *
 * 该类负责将特定的 SAMI 事件映射为 [FlowLinkMessage]。
 * 它使用了上下文状态来管理回复的生命周期（开始、更新、结束）。
 *
 * **状态管理**:
 *   - [lastTaskId]: 记录上一次的任务 ID。当任务 ID 变更时，重新标记 textReplyBegin 状态，确保新任务的回复流程完整。
 *   - textReplyBegin: 标记是否需要发送 'REPLY_BEGIN' 指令。
 *
 * **处理的事件类型**:
 *   - [SAMICoreCallBackEventType.ASRInfo]: 语音识别信息，标记下一次回复需要发送 'REPLY_BEGIN'。
 *   - [SAMICoreCallBackEventType.ChatResponse]: 聊天回复内容，触发 'COMMAND_REPLY' (若有命令) 和 'REPLY_UPDATE'。
 *   - [SAMICoreCallBackEventType.ChatEnded]: 聊天回复结束，触发 'REPLY_UPDATE' (结束阶段)。
 *   - [SAMICoreCallBackEventType.ASREnded]: 语音识别结束，可能触发 'REPLY_BEGIN'。
 */
class ChatReplyMapper : DownlinkMapper() {
    // 收到的上一条消息的 taskId，taskId 变化时重新标记 REPLY_BEGIN
    @Volatile
    private var lastTaskId: String? = null
    
    override fun mapSessionEvent(
        type: SAMICoreCallBackEventType,
        data: SAMICoreBlock,
        event: SAMICoreServerEvent?,
        context: SamiLinkContext
    ): List<FlowLinkMessage> {
        val result = mutableListOf<FlowLinkMessage>()
        // Example: ASRInfo arms the flag. A ChatResponse with taskId A then yields REPLY_BEGIN,
        // then COMMAND_REPLY if a command is present, then REPLY_UPDATE. A second A response
        // yields only the update. After ChatEnded, the next A response begins again.
        when (type) {
            SAMICoreCallBackEventType.ASRInfo -> {
                // 此处标记 REPLY_BEGIN 事件的状态
                context.textReplyBegin = true
            }
            SAMICoreCallBackEventType.ASREnded -> {
                // 尚未标记时补充标记
                if(!context.textReplyBegin) {
                    context.textReplyBegin = true
                }
            }
            SAMICoreCallBackEventType.ChatResponse -> {
                // taskId 不同说明是新的回复
                if (lastTaskId != event?.taskId) {
                    lastTaskId = event?.taskId
                    context.textReplyBegin = true
                }
                
                // Clearing the flag here limits REPLY_BEGIN to one per reply until something arms
                // it again.
                if(context.textReplyBegin) {
                    context.textReplyBegin = false
                    // 回复消息开始
                    result.add(
                        FlowLinkMessage(
                            false,
                            cmd = VuiCmd.VUICMD.REPLY_BEGIN,
                            data = buildDownLinkBody(replyUpdateBody = buildReplyBeginBody()).toByteArray(),
                            statusCode = event?.statusCode?.toLong() ?: 0L
                        )
                    )
                }
                // 回复消息更新里可能包含具体命令
                val commandBody = buildCommandReplyBody(data)
                // COMMAND_REPLY sits between REPLY_BEGIN and REPLY_UPDATE, and only when a command
                // body could be built from the block.
                if(commandBody != null) {
                    // 命令回复消息
                    result.add(
                        FlowLinkMessage(
                            false,
                            cmd = VuiCmd.VUICMD.COMMAND_REPLY,
                            data = buildDownLinkBody(commandReplyBody = commandBody).toByteArray(),
                            statusCode = event?.statusCode?.toLong() ?: 0L
                        )
                    )
                }
                // As in every message built here, statusCode falls back to 0 when the event or its
                // status code is null.
                result.add(
                    FlowLinkMessage(
                        false,
                        cmd = VuiCmd.VUICMD.REPLY_UPDATE,
                        data = buildDownLinkBody(replyUpdateBody = buildReplyUpdateBody(data))
                            .toByteArray(),
                        statusCode = event?.statusCode?.toLong() ?: 0L
                    )
                )
            }
            SAMICoreCallBackEventType.ChatEnded -> {
                // Arming the flag at the end makes the next ChatResponse open a new reply even if
                // its taskId repeats.
                context.textReplyBegin = true
                result.add(
                    FlowLinkMessage(
                        false,
                        cmd = VuiCmd.VUICMD.REPLY_UPDATE,
                        data = buildDownLinkBody(replyUpdateBody = buildReplyEndStageBody()).toByteArray(),
                        statusCode = event?.statusCode?.toLong() ?: 0L
                    )
                )
            }
            else -> { }
        }
        return result
    }
}
