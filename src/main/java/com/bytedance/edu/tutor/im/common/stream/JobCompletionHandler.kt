package com.bytedance.edu.tutor.im.common.stream

import com.bytedance.edu.tutor.im.model.model.ClientMsgState
import com.bytedance.edu.tutor.im.model.model.ClientMsgStatus
import com.bytedance.edu.tutor.im.model.model.ThinkItemModel
import com.ss.android.agilelogger.ALog
import java.util.concurrent.CancellationException

/**
 * job完成回调处理器
 * 处理流式任务完成后的状态更新
 */
internal class JobCompletionHandler(
    private val msgId: String,
    private val chunkManager: FetchChunkManager,
    private val item: ThinkItemModel
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        onJobCompleted(cause)
    }

    private fun onJobCompleted(it: Throwable?) {
        // Only an Exception cause marks the message OTHER_ERROR. A CancellationException is
        // excluded, so a cancelled job keeps its state. A null cause or another Throwable is only
        // logged.
        if (it is Exception && it !is CancellationException) {
            ALog.i("BaseIMViewModel_StreamEventHandler", "msg:$msgId job is complete exception.")
            // job以异常结束，更新消息状态为错误
            chunkManager.viewModel?.streamManager?.let { handler ->
                handler.putClientState(
                    item.entity.baseCardMsg,
                    ClientMsgState(ClientMsgStatus.OTHER_ERROR)
                )
            }
        } else {
            ALog.i("BaseIMViewModel_StreamEventHandler", "msg:$msgId job is complete.")
        }
    }
}
