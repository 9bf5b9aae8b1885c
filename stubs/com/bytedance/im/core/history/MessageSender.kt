// Stand-in for the maker's IM SDK message sender (com.bytedance.im.core.history.MessageSender): repairs a message by
// reading it again, by its id in its conversation, from the message table stand-in IMMsgDao, and keeps added ones there
// and shows them in their conversation's models.
package com.bytedance.im.core.history

import android.os.Handler
import android.os.Looper
import com.bytedance.im.core.client.callback.Callback2
import com.bytedance.im.core.internal.db.IMMsgDao

object MessageSender {
    /** Keeps a message built on the device (a card the server handed back) in the message table. */
    @JvmStatic
    fun addMessage(message: ImMessage) {
        IMMsgDao.insertOrUpdate(message)
        au.added(message)
    }

    /** Answers on the main thread with the kept message, or an error when the conversation holds none with this id. */
    @JvmStatic
    fun repairMessage(messageId: Long, conversation: Conversation, callback: Callback2<ImMessage>?) {
        val message = IMMsgDao.queryOlderMessageList(conversation.conversationId, Long.MAX_VALUE, 0L, Int.MAX_VALUE)
            .firstOrNull { it.msgId == messageId }
        Handler(Looper.getMainLooper()).post {
            if (message != null) {
                callback?.onSuccess(message)
            } else {
                callback?.onError(IMError.builder().code(-1).message("message $messageId not found").getError())
            }
        }
    }
}
