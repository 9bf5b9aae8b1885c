// Stand-in for the maker's IM SDK message operations ('au': send, delete, recall). Messages are kept by the
// message table stand-in IMMsgDao; each operation updates the kept message and answers the callback. A send goes
// to the IM server (the server stand-in's /im/message/send) in order, one at a time, and its answer comes on the main thread.
package com.bytedance.im.core.history

import android.os.Handler
import android.os.Looper
import com.bytedance.im.core.client.callback.Callback2
import com.bytedance.im.core.internal.db.IMMsgDao
import com.bytedance.rpc.CallParams
import com.bytedance.rpc.n
import com.google.gson.JsonObject
import java.util.concurrent.Executors

object au {
    private val sender = Executors.newSingleThreadExecutor()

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
            // 1: sending
            message.msgStatus = 1
            IMMsgDao.insertOrUpdate(message)
        }
        val body = mapOf(
            "conversation_id" to message.conversationId,
            "conversation_short_id" to message.conversationShortId,
            "uuid" to message.uuid,
            "msg_type" to message.msgType,
            "content" to message.content,
            "ext" to message.ext,
            "need_stream_msg" to needStreamMsg
        )
        sender.execute {
            val answer = runCatching {
                n.raw("/im/message/send", true, false, body, JsonObject::class.java, CallParams()) as JsonObject
            }
            Handler(Looper.getMainLooper()).post {
                answer.onSuccess {
                    message.msgId = it.get("msg_id").asLong
                    // 2: sent
                    message.msgStatus = 2
                    IMMsgDao.insertOrUpdate(message)
                    callback?.onSuccess(message)
                }.onFailure {
                    // 3: failed
                    message.msgStatus = 3
                    IMMsgDao.insertOrUpdate(message)
                    callback?.onError(IMError.builder().code(-1).message(it.message).getError())
                }
            }
        }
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
