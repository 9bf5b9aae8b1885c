// Stand-in for the maker's IM SDK message table (com.bytedance.im.core.internal.db.IMMsgDao): keeps the
// messages in memory, by conversation in index order, and answers the lookups the app makes; the SDK's message listener
// (MessageListenerProxy) hears of each message kept, changed or deleted.
package com.bytedance.im.core.internal.db

import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.internal.utils.MessageListenerProxy

object IMMsgDao {
    private val messages = LinkedHashMap<String, ImMessage>()

    /** Keeps the message, replacing the one with the same uuid. */
    @JvmStatic
    @Synchronized
    fun insertOrUpdate(message: ImMessage) {
        if (messages.put(message.uuid, message) == null) {
            MessageListenerProxy.onInsertMessage(message)
        } else {
            MessageListenerProxy.onUpdateMessage(message)
        }
    }

    @JvmStatic
    @Synchronized
    fun delete(uuid: String?) {
        messages.remove(uuid)?.let { MessageListenerProxy.onDeleteMessage(it.uuid) }
    }

    @JvmStatic
    @Synchronized
    fun getMsgByUuid(uuid: String?): ImMessage? = messages[uuid]

    /** The message with this uuid, or else the one whose server id it is. */
    @JvmStatic
    @Synchronized
    fun getMsg(id: String?): ImMessage? = messages[id] ?: messages.values.firstOrNull { it.msgId.toString() == id }

    @JvmStatic
    @Synchronized
    fun updateLocalExt(uuid: String?, localExt: Map<String, String>?): Boolean {
        val message = messages[uuid] ?: return false
        message.localExt = localExt?.toMutableMap() ?: mutableMapOf()
        return true
    }

    /** Up to [limit] messages of the conversation with an index below [maxIndex] and at least [minIndex], newest first. */
    @JvmStatic
    @Synchronized
    fun queryOlderMessageList(conversationId: String?, maxIndex: Long, minIndex: Long, limit: Int): List<ImMessage> =
        messages.values.filter { it.conversationId == conversationId && it.index < maxIndex && it.index >= minIndex && !it.isDeleted }
            .sortedByDescending { it.index }
            .take(limit)
}
