/*
 * For each chat update event, opens guided explanation on the activity, passing the event's
 * entrance and guide text unchanged; other event fields are ignored.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.business.qaChat.ChatUpdateEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 引导讲解模式通知
 */
class GuidedExplanationCollector(
        private val activity: PageCorrectingActivity
): FlowCollector<ChatUpdateEvent> {
    override suspend fun emit(chatUpdateEvent: ChatUpdateEvent) {
        activity.openGuidedExplanation(
                chatUpdateEvent.entrance,
                chatUpdateEvent.guideText
        )
    }
}
