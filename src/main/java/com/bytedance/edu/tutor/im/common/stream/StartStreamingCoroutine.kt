/*
 * Runs when the response stream starts. It marks the streaming task for the UUID as STREAMING,
 * then tells the view model that the conversation setting changed, passing the item's card message
 * wrapped in a CardMsgContent.
 */
package com.bytedance.edu.tutor.im.common.stream

import com.bytedance.edu.tutor.im.common.util.StreamStatus
import com.bytedance.edu.tutor.im.model.model.CardMsgContent
import com.bytedance.edu.tutor.im.model.model.EntityItemModel
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor_stream.api.kotlin.GetBrisaBexStreamResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * 启动流式传输协程
 */
internal class StartStreamingCoroutine(
    private val manager: FetchChunkManager,
    private val uuid: String,
    private val item: EntityItemModel
) {

    /**
     * 流开始时运行
     */
    internal suspend fun runSuspend(collector: FlowCollector<GetBrisaBexStreamResponse>) {
        ALog.i("BaseIMViewModel_StreamEventHandler", "start streaming response")
        // 将任务标记为流式传输中
        manager.streamingTasks[uuid]?.streamStatus = StreamStatus.STREAMING
        // This notification is sent even when no task was found for the UUID above, since only the
        // status update is null-guarded.
        manager.viewModel?.onConversationSettingChanged(
            CardMsgContent(
                item.entity.baseCardMsg
            )
        )
    }
}
