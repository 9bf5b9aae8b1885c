/*
 * Terminal collector that logs every streaming pair it receives, first the status name and then
 * the card. It adds a log line tagged with the conversation id when the status is START or END.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.ChatQaCardItemEntity as AiCardItem
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.edu.tutor.utils.AppLogger
import kotlinx.coroutines.flow.FlowCollector

class StreamStatusLogCollector(
    private val conversationId: Long,
) : FlowCollector<Pair<AiCardItem, ChatTracker.StreamingStatus>?> {

    /**
     * A null pair throws NullPointerException here, so the upstream must never emit null.
     */
    override suspend fun emit(value: Pair<AiCardItem, ChatTracker.StreamingStatus>?) =
        handleStreamStatus(value!!)

    fun handleStreamStatus(pair: Pair<AiCardItem, ChatTracker.StreamingStatus>) {
        AppLogger.log("====================>${pair.second.name}\n${pair.first}")
        // Any other status gets only the generic line logged above.
        when {
            pair.second == ChatTracker.StreamingStatus.START -> AppLogger.log("解析 START conId = $conversationId")
            pair.second == ChatTracker.StreamingStatus.END -> AppLogger.log("解析 END conId = $conversationId")
            else -> Unit
        }
    }
}
