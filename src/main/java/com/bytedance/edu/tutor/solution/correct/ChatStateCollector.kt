/*
 * Forwards each chat state value collected from a flow straight to the activity's
 * chatObserver.onChanged, inside the collecting coroutine.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.business.qaChat.ChatStateValue
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集聊天状态变化，回调到 chatObserver 中。
 */
class ChatStateCollector(
        private val activity: PageCorrectingActivity
): FlowCollector<ChatStateValue> {
    override suspend fun emit(itemState: ChatStateValue) {
        activity.chatObserver.onChanged(itemState)
    }
}
