/*
 * Keeps a client status for each message, keyed by message UUID, and maps it to the render state a
 * card is drawn with. putClientState records a status and asks the view model to refresh or reload
 * affected items. buildRenderState reads the status back; when none is stored, it falls back to a
 * default chosen by the message's transfer type. handledMsgUuids makes the type-18 Typing path run
 * its side effects once per message, and reset clears both collections.
 */
package com.bytedance.edu.tutor.im.common.stream

import com.bytedance.edu.tutor.im.common.contract.ViewModelHolder
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ClientMsgState
import com.bytedance.edu.tutor.im.model.model.ClientMsgStatus
import com.bytedance.edu.tutor.im.model.model.MessageRenderState
import com.bytedance.edu.tutor.im.model.model.RenderInfo
import hippo.message.ai_tutor_im.message.kotlin.TransferType
import java.util.concurrent.CancellationException

class StreamEventHandler : ViewModelHolder() {

    /**
     * Latest status for each message UUID. Nothing here removes an entry, so entries stay until
     * reset.
     */
    private val clientStates = mutableMapOf<String, ClientMsgState>()

    /**
     * Holds the UUIDs whose non-smooth typing end has already cancelled the stream job and been
     * tracked. A repeated buildRenderState then skips those steps.
     */
    private val handledMsgUuids: MutableSet<String> = mutableSetOf()

    /**
     * Streaming messages still render as Streaming at FinishTyping. Only Interrupt and the two
     * error statuses leave that state.
     */
    private fun ClientMsgStatus.toRenderStateStreaming(): MessageRenderState = when (this) {
        ClientMsgStatus.FinishTyping -> MessageRenderState.Streaming
        ClientMsgStatus.Typing -> MessageRenderState.Streaming
        ClientMsgStatus.Interrupt -> MessageRenderState.Interrupted
        ClientMsgStatus.CQC_ERROR -> MessageRenderState.NoStreaming
        ClientMsgStatus.OTHER_ERROR -> MessageRenderState.NoStreaming
    }

    /**
     * Differs from the streaming mapping only in FinishTyping, which here renders as NoStreaming.
     */
    private fun ClientMsgStatus.toRenderStateNonStreaming(): MessageRenderState {
        return when (this) {
            ClientMsgStatus.FinishTyping -> MessageRenderState.NoStreaming
            ClientMsgStatus.Typing -> MessageRenderState.Streaming
            ClientMsgStatus.Interrupt -> MessageRenderState.Interrupted
            ClientMsgStatus.CQC_ERROR -> MessageRenderState.NoStreaming
            ClientMsgStatus.OTHER_ERROR -> MessageRenderState.NoStreaming
        }
    }

    /**
     * Used for type-18 cards. A Typing status renders as NoStreaming at once, so the card does not
     * stay in Streaming.
     */
    private fun ClientMsgStatus.toRenderStateForCard(clientState: ClientMsgState, itemEntity: BaseCardItemEntity<*>): MessageRenderState {
        val msg = itemEntity.baseCardMsg
        return when (this) {
            ClientMsgStatus.FinishTyping -> MessageRenderState.NoStreaming
            ClientMsgStatus.Typing -> {
                // The check-then-add runs the cancel and the tracking once per UUID until reset
                // clears the set.
                if (!handledMsgUuids.contains(msg.msgUUID())) {
                    handledMsgUuids.add(msg.msgUUID())
                    // 非丝滑的typing结束时，先取消该消息的流式任务
                    viewModel?.fetchChunkManager?.streamingTasks?.get(msg.msgUUID())?.job?.cancel(CancellationException("non_smooth_finish"))
                    // The finish is tracked only when isTyping is false. The length adds normal
                    // and thinking streamable text, so 120 plus 30 characters gives 150.
                    if (clientState.isTyping.not()) {
                        viewModel?.chatTracker?.trackTypingEvent(
                            event = "typing_finish",
                            baseCardMsg = msg,
                            textLength = itemEntity.getStreamableContentText().plus(itemEntity.getThinkingStreamableContentText()).length,
                            isFinishImmediate = true
                        )
                    }
                }

                MessageRenderState.NoStreaming
            }
            ClientMsgStatus.Interrupt -> MessageRenderState.Interrupted
            ClientMsgStatus.CQC_ERROR -> MessageRenderState.NoStreaming
            ClientMsgStatus.OTHER_ERROR -> MessageRenderState.NoStreaming
        }
    }

    /**
     * A stored status wins. Otherwise a Streaming transfer type defaults to Typing, and any other
     * or missing type defaults to FinishTyping. Example: a NonStreaming type-18 message with no
     * stored state gets FinishTyping, which maps to NoStreaming.
     */
    fun buildRenderState(itemEntity: BaseCardItemEntity<*>): RenderInfo {
        val msg = itemEntity.baseCardMsg
        val clientState = clientStates.getOrElse(msg.msgUUID()) {
            val entity = msg.transferEntity
            if (entity?.transferType == TransferType.Streaming) {
                ClientMsgState(ClientMsgStatus.Typing)
            } else {
                ClientMsgState(ClientMsgStatus.FinishTyping)
            }
        }

        // Unknown and null are handled the same as NonStreaming, so only an explicit Streaming
        // type uses the streaming mapping.
        return when (msg.transferEntity?.transferType) {
            TransferType.Streaming -> RenderInfo(clientState.status.toRenderStateStreaming(), clientState)
            TransferType.NonStreaming -> {
                if (msg.type == 18) {
                    RenderInfo(clientState.status.toRenderStateForCard(clientState, itemEntity), clientState)
                } else {
                    RenderInfo(clientState.status.toRenderStateNonStreaming(), clientState)
                }
            }
            TransferType.Unknown,
            null -> {
                if (msg.type == 18) {
                    RenderInfo(clientState.status.toRenderStateForCard(clientState, itemEntity), clientState)
                } else {
                    RenderInfo(clientState.status.toRenderStateNonStreaming(), clientState)
                }
            }
        }
    }

    /**
     * The status is stored first in every case, even when no refresh follows. Streaming messages
     * refresh only on Interrupt or OTHER_ERROR. NonStreaming and Unknown messages also refresh on
     * FinishTyping. A null type only stores the status.
     */
    fun putClientState(msg: BaseCardMsg, clientState: ClientMsgState) {
        clientStates[msg.msgUUID()] = clientState
        when (msg.transferEntity?.transferType) {
            TransferType.Streaming -> {
                if (clientState.status == ClientMsgStatus.Interrupt ||
                    clientState.status == ClientMsgStatus.OTHER_ERROR
                ) {
                    viewModel?.refreshItemByUUID(msg.msgUUID())
                }
            }
            TransferType.NonStreaming, TransferType.Unknown -> {

                if (clientState.status == ClientMsgStatus.FinishTyping ||
                    clientState.status == ClientMsgStatus.Interrupt ||
                    clientState.status == ClientMsgStatus.OTHER_ERROR
                ) {
                    // Passes false here, while the Streaming branch calls refreshItemByUUID with
                    // its default.
                    viewModel?.refreshItemByUUID(msg.msgUUID(), false)
                    if (clientState.isTyping) {
                        // 进行过打字机
                        viewModel?.reloadItemList(false)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * After clearing, messages fall back to their default statuses, and the type-18 side effects
     * can run again.
     */
    override fun reset() {
        clientStates.clear()
        handledMsgUuids.clear()
    }
}
