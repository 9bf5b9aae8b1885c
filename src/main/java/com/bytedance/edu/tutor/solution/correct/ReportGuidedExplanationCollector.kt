/*
 * Reports an item-show event for each guided explanation notice: item_type is guided_explanation,
 * show_position is the event's entrance value and guided_entry_text is its guide text.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.business.qaChat.ChatUpdateEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 上报引导讲解模式
 */
class ReportGuidedExplanationCollector(
        private val activity: PageCorrectingActivity
): FlowCollector<ChatUpdateEvent> {
    override suspend fun emit(chatUpdateEvent: ChatUpdateEvent) {
        // A new map is built for each event, so repeated events each produce their own report.
        activity.viewModel.reportItemShow(
                hashMapOf(
                        "item_type" to "guided_explanation",
                        "show_position" to chatUpdateEvent.entrance.value,
                        "guided_entry_text" to chatUpdateEvent.guideText
                ), activity
        )
    }
}
