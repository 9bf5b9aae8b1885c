/*
 * Runs when the response stream ends; a null error means it finished normally. On an error with no
 * streamed content, it launches FinishSpeechCoroutine to fill in TTS from the full text. It then
 * tracks a streaming_finish event, emits END, launches FinishHeadCoroutine, reports SSE success
 * only when there is no error, and notifies the view model with a CardMsgHolderModel.
 */
package com.bytedance.edu.tutor.im.common.stream

import com.bytedance.edu.tutor.im.model.model.CardMsgHolderModel
import com.bytedance.edu.tutor.im.model.model.EntityItemModel
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.im.core.history.ImMessage
import com.edu.ev.latex.android.g.StreamingTTSCreator
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor_stream.api.kotlin.GetBrisaBexStreamResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * 流式传输完成协程
 */
internal class StreamCompletionCoroutine(
    private val manager: FetchChunkManager,
    private val uuid: String,
    private val reqTime: Long,
    private val requestId: String,
    private val item: EntityItemModel,
    private val tts: StreamingTTSCreator
) {

    /**
     * 流结束时运行, error 为空表示正常结束
     */
    internal suspend fun runSuspend(collector: FlowCollector<GetBrisaBexStreamResponse>, error: Throwable?) {
        ALog.i(
            "BaseIMViewModel_StreamEventHandler",
            "finish net streaming it=$error"
        )
        // error处理
        if (error != null && manager.streamingTasks[uuid]?.hasStreamingContent() != true) {
            // 流式传输失败且没有流式内容时执行tts补齐逻辑
            manager.launchInViewModelScope(FinishSpeechCoroutine(manager, tts, uuid)::runSuspend)
        }
        manager.viewModel?.chatTracker?.let {
            it.trackCardEvent("streaming_finish", item.entity.baseCardMsg)
            it.emitStreamingEvent(ChatTracker.StreamingEvent(ChatTracker.StreamingStatus.END, item.entity.baseCardMsg.message?:ImMessage()))
        }
        // The head is finished on every completion, with or without an error.
        manager.launchInViewModelScope(FinishHeadCoroutine(manager, uuid)::runSuspend)
        // No finish reason is reported here when an error occurred.
        if(error == null) {
            manager.reportSseFinish(reqTime, requestId, FetchChunkManager.SSEFinishReason.SUCCESS)
        }
        manager.viewModel?.onConversationSettingChanged(
            CardMsgHolderModel(
                item.entity.baseCardMsg
            )
        )
    }
}
