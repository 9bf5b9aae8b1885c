/*
 * Keeps per-conversation counters in memory so that repeated nextIndex and nextOrderIndex calls
 * never hand out a value lower than one already given. Incoming messages raise the stored order
 * index through onMessage, which also saves it in the conversation key-value store under
 * optional_order_index. nextOrderIndex reads that saved value only when memory is behind the
 * conversation. Index counters are kept in memory only.
 */
package com.bytedance.im.core.internal

import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.internal.db.IMConversationKvDao
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

internal object OrderIndexManager : OrderIndexBridge {

    private val orderIndexMap: ConcurrentHashMap<String, Long> by lazy { ConcurrentHashMap<String, Long>() }
    private val indexMap: ConcurrentHashMap<String, Long> by lazy { ConcurrentHashMap<String, Long>() }

    /**
     * Keeps the larger of the new value and the known one (memory, else disk, else 0), so a late
     * message cannot lower it; for example, known 10 and incoming 7 keeps 10.
     */
    fun updateOrderIndex(cid: String, orderIndex: Long) {
        // orderIndex 乱序时不能覆盖
        val preIndex = orderIndexMap[cid] ?: (IMConversationKvDao.getValue(cid, "optional_order_index")?.toLongOrNull() ?: 0)
        val curIndex = max(orderIndex, preIndex)
        // Writes to disk only when the value actually rose.
        if (curIndex != preIndex) {
            // 持久化保存
            IMConversationKvDao.setValue(cid, "optional_order_index", curIndex.toString())
        }
        // 内存中保存
        orderIndexMap[cid] = curIndex
    }

    override fun onMessage(msg: ImMessage) {
        msg.conversationId?.let {
            updateOrderIndex(it, msg.orderIndex)
        }
    }

    override fun nextOrderIndex(conversation: Conversation): Long {
        val key = conversation.conversationId
        // 会话ID为空的场景
        if (key.isNullOrEmpty()) {
            return conversation.lastMessageOrderIndex + 1
        }
        var index = orderIndexMap[key] ?: 0
        // After a restart, memory may be empty or stale. The start point is then the larger of the
        // conversation's last order index and the disk value; for example, last 5 and disk 8 gives
        // next 9.
        if (index < conversation.lastMessageOrderIndex) {
            // 从磁盘拿
            val diskIndexStr = IMConversationKvDao.getValue(key, "optional_order_index")
            val diskIndex = diskIndexStr?.toLongOrNull() ?: 0
            index = max(conversation.lastMessageOrderIndex, diskIndex)
        }
        val nextIndex = index + 1
        // Stores the value handed out, so a second call before the conversation updates gives 10,
        // not 9 again. This value is not written to disk.
        orderIndexMap[key] = nextIndex
        return nextIndex
    }

    override fun nextIndex(conversation: Conversation): Long {
        val key = conversation.conversationId
        // 会话ID为空的场景
        if (key.isNullOrEmpty()) {
            return conversation.lastMessageIndex + 1
        }
        val preIndex = indexMap[conversation.conversationId] ?: 0
        // Same rule without disk: preIndex 3 and last 5 gives 6; preIndex 7 and last 5 gives 8.
        val currentIndex = if (preIndex < conversation.lastMessageIndex) conversation.lastMessageIndex else preIndex
        val nextIndex = currentIndex + 1
        indexMap[conversation.conversationId] = nextIndex
        return nextIndex
    }

}
