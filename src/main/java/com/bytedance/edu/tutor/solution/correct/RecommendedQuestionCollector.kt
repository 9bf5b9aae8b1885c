/*
 * Watches avatar card messages for one conversation. When a message carrying non-empty mount
 * widget options arrives and no shown time is recorded yet, it reports a successful recommend-load
 * stage, with the time elapsed since the conversation's show time, and then records a shown time.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.AvatarCardEntity as CardMessageItem
import com.bytedance.edu.tutor.solution.LoadingStage
import com.bytedance.edu.tutor.utils.AppLogger

class RecommendedQuestionCollector(
    private val activity: PageCorrectingActivity,
    private val conversationId: Long,
) : kotlinx.coroutines.flow.FlowCollector<CardMessageItem> {
    override suspend fun emit(value: CardMessageItem) = handleRecommendedMessage(value)

    // Reports the recommend stage the first time options arrive for this conversation.
    fun handleRecommendedMessage(message: CardMessageItem) {
        val resultId = activity.viewModel.questionPieces.find {
            it.conversationId == conversationId
        }?.resultIds?.firstOrNull()
        // A null widget or null options count as having no options. The shown-time check keeps
        // later messages from reporting again once a shown time exists.
        if (message.baseCardMsg.mountWidget?.options?.isNotEmpty() == true &&
            activity.pageState.getShownTime(conversationId) == null
        ) {
            // If no show time was recorded, nothing is reported and no shown time is set, so a
            // later message can still trigger the report. Example: a show time of 1000 ms and
            // arrival at 3500 ms give a duration of 2500.
            activity.pageState.getShowTime(conversationId)?.let { enterTime ->
                val duration = System.currentTimeMillis() - enterTime
                AppLogger.log("推荐问题到达 conId = $conversationId，距离tab切换 $duration")
                activity.viewModel.reportLoading(
                    LoadingStage.RECOMMEND_LOAD,
                    "success",
                    null,
                    duration,
                    null,
                )
                // The getShownTime null check above tests this value.
                activity.pageState.setShownTime(conversationId, System.currentTimeMillis())
            }
        }
    }
}
