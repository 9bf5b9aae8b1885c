/*
 * Handles chat update events. An enabled event's text becomes the action bar title, and the action
 * bar is refreshed only when that text equals the current conversation id.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.business.qaChat.ChatUpdateEvent
import com.bytedance.edu.tutor.solution.widget.SolutionActionBar
import kotlinx.coroutines.flow.FlowCollector

/**
 * 聊天更新事件：更新操作栏标题，事件对应当前题目时刷新操作栏。
 */
class AnswerResultCollector(
        val activity: PageCorrectingActivity
): FlowCollector<ChatUpdateEvent> {
    override suspend fun emit(chatUpdateEvent: ChatUpdateEvent) {
        // enabled 时将文本设置到操作栏
        if (chatUpdateEvent.enabled) {
            activity.findViewById<SolutionActionBar>(R.id.action_bar)?.setTitle(chatUpdateEvent.text)
        }

        // 仅处理与当前题目对应的事件
        if (activity.viewModel.getCurrentConversationId().toString() != chatUpdateEvent.text) {
            return
        }
        activity.updateActionBar(true, chatUpdateEvent.text)
    }
}
