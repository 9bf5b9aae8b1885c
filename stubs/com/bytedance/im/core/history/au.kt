// Stand-in for the maker's IM SDK message operations ('au': send, delete, recall). Messages are kept by the
// message table stand-in IMMsgDao; each operation updates the kept message and answers the callback.
package com.bytedance.im.core.history

import com.bytedance.im.core.client.callback.Callback2
import com.bytedance.im.core.internal.db.IMMsgDao

object au {
    @JvmStatic
    fun a(message: ImMessage, callback: Callback2<ImMessage>?) = a(message, false, callback)

    @JvmStatic
    fun a(message: ImMessage, needStreamMsg: Boolean, callback: Callback2<ImMessage>?) {
        synchronized(this) {
            if (IMMsgDao.getMsgByUuid(message.uuid) == null) {
                val last = IMMsgDao.queryOlderMessageList(message.conversationId, Long.MAX_VALUE, 0L, 1).firstOrNull()
                message.index = (last?.index ?: 0L) + 1
                message.orderIndex = message.index
            }
            // 2: sent
            message.msgStatus = 2
            IMMsgDao.insertOrUpdate(message)
        }
        callback?.onSuccess(message)
    }

    @JvmStatic
    fun b(message: ImMessage, callback: Callback2<ImMessage>?) {
        IMMsgDao.delete(message.uuid)
        message.isDeleted = true
        callback?.onSuccess(message)
    }

    @JvmStatic
    fun c(message: ImMessage, callback: Callback2<ImMessage>?) {
        message.isRecalled = true
        callback?.onSuccess(message)
    }
}
