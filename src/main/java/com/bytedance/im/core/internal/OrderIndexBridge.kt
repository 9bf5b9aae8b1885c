/*
 * Interface whose default methods give the next index and the next order index by adding one to
 * the conversation's last values. By default, onMessage does nothing.
 */
package com.bytedance.im.core.internal

import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.history.ImMessage

interface OrderIndexBridge {

    /**
     * 一条会话内的 index 从 1 开始依次递增。
     */
    fun nextIndex(conversation: Conversation): Long {
        return conversation.lastMessageIndex + 1
    }

    fun onMessage(msg: ImMessage) {

    }

    /**
     * orderIndex 在会话最后一条消息的 orderIndex 基础上递增。
     */
    fun nextOrderIndex(conversation: Conversation): Long {
        return conversation.lastMessageOrderIndex + 1
    }
}
