// Stand-in for the maker's IM SDK message model ('au') and its message operations (send, delete, recall). Messages are
// kept by the message table stand-in IMMsgDao. A model lists one conversation's messages from that table, pages through
// them and tells its observers (ac) of each change; each operation updates the kept message, tells the registered models
// of its conversation and answers the callback. A send goes to the IM server (the server stand-in's /im/message/send) in
// order, one at a time, and its answer comes on the main thread, where the SDK's message listener
// (MessageListenerProxy) hears of the sent or failed message too; the messages the server pushes with the answer (a
// robot's reply) are kept and come in to the models of their conversation. A registered model or a send opens the link
// to the IM server, over which the server pushes new and changed messages (a finished streamed answer, a rating).
package com.bytedance.im.core.history

import android.os.Handler
import android.os.Looper
import com.bytedance.im.core.client.callback.Callback2
import com.bytedance.im.core.internal.db.IMMsgDao
import com.bytedance.im.core.internal.utils.MessageListenerProxy
import com.bytedance.rpc.CallParams
import com.bytedance.rpc.n
import com.google.gson.JsonObject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

open class au(conversationId: String, autoGetConversationIfNotExist: Boolean = true, shouldSend: Boolean = false) {
    /** The conversation id. */
    @JvmField
    val a: String = conversationId

    /** The messages listed so far, oldest first. */
    @JvmField
    var b: MutableList<ImMessage> = mutableListOf()

    /** The page size. */
    @JvmField
    var c: Int = 20

    private val observers = CopyOnWriteArrayList<ac>()
    private val main = Handler(Looper.getMainLooper())

    fun a(observer: ac) {
        observers.add(observer)
    }

    /** Registers the model, so it hears of its conversation's changes (the link to the IM server opens). */
    fun b() {
        models.addIfAbsent(this)
        link()
    }

    /** Unregisters the model. */
    fun c() {
        models.remove(this)
    }

    /** Drops the observers. */
    fun a() {
        observers.clear()
    }

    /** Lists the newest [count] messages and tells the observers as a query [from]. */
    fun a(count: Int, from: String?, callback: Callback2<List<ImMessage>>?) {
        val list = IMMsgDao.queryOlderMessageList(a, Long.MAX_VALUE, 0L, count).reversed()
        synchronized(this) { b = list.toMutableList() }
        main.post {
            observers.forEach { it.a(list, 0, from) }
            callback?.onSuccess(list)
        }
    }

    /** Lists a page that ends with the message of [anchorMsgId] and tells the observers as a history jump. */
    fun a(anchorMsgId: Long, conversation: Conversation?) {
        val anchor = IMMsgDao.queryOlderMessageList(a, Long.MAX_VALUE, 0L, Int.MAX_VALUE).firstOrNull { it.msgId == anchorMsgId }
        val list = IMMsgDao.queryOlderMessageList(a, (anchor?.index ?: Long.MAX_VALUE - 1) + 1, 0L, c).reversed()
        synchronized(this) { b = list.toMutableList() }
        main.post { observers.forEach { it.a(list, 0, "") } }
    }

    /** Lists the newest page again. */
    fun e() = a(c, "reload", null)

    /** Loads the messages newer than the newest listed one. */
    fun h() {
        val newest = synchronized(this) { b.lastOrNull()?.index } ?: 0L
        val list = IMMsgDao.queryOlderMessageList(a, Long.MAX_VALUE, newest + 1, c).reversed()
        synchronized(this) { b.addAll(list) }
        main.post { observers.forEach { it.b(list, true) } }
    }

    /** Loads the page before the oldest listed message. */
    fun i() {
        val oldest = synchronized(this) { b.firstOrNull()?.index } ?: Long.MAX_VALUE
        val list = IMMsgDao.queryOlderMessageList(a, oldest, 0L, c).reversed()
        synchronized(this) { b.addAll(0, list) }
        main.post { observers.forEach { it.a(list, true) } }
    }

    /** The oldest listed message, null while nothing is listed. */
    fun k(): ImMessage? = synchronized(this) { b.firstOrNull() }

    companion object {
        private val models = CopyOnWriteArrayList<au>()

        /** Tells the models of a message added on the device (MessageSender.addMessage), as one come in. */
        internal fun added(message: ImMessage) = tellModels(message) { it.a(listOf(message), 0, bd()) }

        /** Brings the message into the registered models of its conversation and tells their observers. */
        private fun tellModels(message: ImMessage, tell: (ac) -> Unit) {
            Handler(Looper.getMainLooper()).post {
                models.filter { it.a == message.conversationId }.forEach { model ->
                    synchronized(model) {
                        val index = model.b.indexOfFirst { it.uuid == message.uuid }
                        if (message.isDeleted) {
                            if (index >= 0) model.b.removeAt(index)
                        } else if (index >= 0) {
                            model.b[index] = message
                        } else {
                            model.b.add(message)
                        }
                    }
                    model.observers.forEach(tell)
                }
            }
        }


            private val sender = Executors.newSingleThreadExecutor()

        /**
         * Keeps a message the IM server pushed (its fields as the server sends them) and tells the models: one already
         * kept comes as updated (keeping its local fields), any other as come in.
         */
        internal fun receive(fields: JsonObject) {
            val kept = IMMsgDao.getMsgByUuid(fields.get("uuid").asString)
            val message = ImMessage()
            message.uuid = fields.get("uuid").asString
            message.msgId = fields.get("msg_id").asLong
            message.conversationId = fields.get("conversation_id").asString
            fields.get("conversation_short_id")?.takeIf { it.isJsonPrimitive }?.let { message.conversationShortId = it.asLong }
            message.msgType = fields.get("msg_type").asInt
            message.sender = fields.get("sender")?.takeIf { it.isJsonPrimitive }?.asLong ?: 0L
            message.content = fields.get("content").asString
            fields.getAsJsonObject("ext")?.entrySet()?.forEach { (key, value) -> message.ext[key] = value.asString }
            message.index = fields.get("index").asLong
            message.orderIndex = message.index
            message.version = fields.get("version")?.asLong ?: 0L
            kept?.let {
                message.createdAt = it.createdAt
                message.localExt = it.localExt
            }
            // 2: sent, as every message the server holds
            message.msgStatus = 2
            IMMsgDao.insertOrUpdate(message)
            if (kept != null) {
                tellModels(message) { it.a(listOf(message), null, 0) }
            } else {
                tellModels(message) { it.a(listOf(message), 0, bd()) }
            }
        }

        /** Whether the SDK's link to the IM server is open. */
        private val linked = AtomicBoolean()

        /**
         * Opens the SDK's link to the IM server, over which the server pushes new and changed messages: a pull of the
         * pushes after the last one had (the server stand-in's /im/message/pull), again and again, until the server
         * can't be reached.
         */
        private fun link() {
            if (!linked.compareAndSet(false, true)) return
            Thread {
                var cursor: Long? = null
                while (true) {
                    val body = cursor?.let { mapOf("cursor" to it) } ?: emptyMap<String, Long>()
                    val answer = runCatching {
                        n.raw("/im/message/pull", true, false, body, JsonObject::class.java, CallParams()) as JsonObject
                    }.getOrNull() ?: break
                    cursor = answer.get("cursor").asLong
                    answer.getAsJsonArray("pushed")?.forEach { receive(it.asJsonObject) }
                }
                linked.set(false)
            }.apply { isDaemon = true }.start()
        }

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
            tellModels(message) { it.a(0, message) }
            link()
            val body = mapOf(
                "conversation_id" to message.conversationId,
                "conversation_short_id" to message.conversationShortId,
                "uuid" to message.uuid,
                "sender" to message.sender,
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
                        tellModels(message) { it.a(0, message, bk(0)) }
                        MessageListenerProxy.onMessageSent(message)
                        callback?.onSuccess(message)
                        it.getAsJsonArray("pushed")?.forEach { pushed -> receive(pushed.asJsonObject) }
                    }.onFailure {
                        // 3: failed
                        message.msgStatus = 3
                        IMMsgDao.insertOrUpdate(message)
                        tellModels(message) { observer -> observer.a(-1, message, bk(-1, it.message)) }
                        MessageListenerProxy.onMessageFailed(message)
                        callback?.onError(IMError.builder().code(-1).message(it.message).getError())
                    }
                }
            }
        }

        @JvmStatic
        fun b(message: ImMessage, callback: Callback2<ImMessage>?) {
            IMMsgDao.delete(message.uuid)
            message.isDeleted = true
            tellModels(message) { it.a(message) }
            callback?.onSuccess(message)
        }

        @JvmStatic
        fun c(message: ImMessage, callback: Callback2<ImMessage>?) {
            message.isRecalled = true
            IMMsgDao.insertOrUpdate(message)
            tellModels(message) { it.a(listOf(message), null, 0) }
            callback?.onSuccess(message)
        }
    }
}
