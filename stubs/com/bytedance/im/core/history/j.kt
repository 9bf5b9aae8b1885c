// Stand-in for the maker's IM SDK conversation manager ('j'): keeps the conversations it was asked for, creates one on
// its first get, takes each conversation's settings and the messages this device lacks from the IM server (the server
// stand-in's /im/conversation/get), answers on the main thread and tells its list observers of each conversation it gets.
package com.bytedance.im.core.history

import android.os.Handler
import android.os.Looper
import com.bytedance.im.core.client.callback.Callback2
import com.bytedance.im.core.internal.db.IMMsgDao
import com.bytedance.rpc.CallParams
import com.bytedance.rpc.n
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class j private constructor() {
    private val conversations = ConcurrentHashMap<String, Conversation>()
    private val observers = CopyOnWriteArrayList<IConversationListObserver>()

    fun a(observer: IConversationListObserver) {
        observers.addIfAbsent(observer)
    }

    fun b(observer: IConversationListObserver) {
        observers.remove(observer)
    }

    /** The conversation kept under [conversationId], or null. */
    fun find(conversationId: String?): Conversation? = conversationId?.let { conversations[it] }

    /** Every conversation kept so far. */
    fun all(): List<Conversation> = conversations.values.toList()

    /** Gets the conversation [conversationId] of [inbox], creating it when [create] is set and it is not kept yet. */
    fun a(inbox: Int, conversationId: String, shortId: Long, type: Int, callback: Callback2<Conversation>?, create: Boolean) {
        val conversation = if (create) {
            conversations.getOrPut(conversationId) {
                Conversation(conversationId).apply { conversationShortId = shortId }
            }
        } else {
            conversations[conversationId]
        }
        fetcher.execute {
            conversation?.let { fetchSettings(it) }
            Handler(Looper.getMainLooper()).post { answer(conversationId, conversation, callback) }
        }
    }

    /** Takes the conversation's setting extras from the IM server; keeps the ones it has when the server can't be reached. */
    private fun fetchSettings(conversation: Conversation) {
        val info = runCatching {
            n.raw("/im/conversation/get", true, false, mapOf("conversation_id" to conversation.conversationId),
                JsonObject::class.java, CallParams()) as JsonObject
        }.getOrNull() ?: return
        info.getAsJsonObject("setting_ext")?.entrySet()?.forEach { (key, value) ->
            conversation.settingInfo.ext[key] = value.asString
        }
        // The messages the server keeps for the conversation that this device lacks come in as if pushed.
        info.getAsJsonArray("messages")?.map { it.asJsonObject }
            ?.filter { IMMsgDao.getMsgByUuid(it.get("uuid").asString) == null }?.forEach { au.receive(it) }
    }

    private fun answer(conversationId: String, conversation: Conversation?, callback: Callback2<Conversation>?) {
        if (conversation == null) {
            callback?.onError(IMError.builder().code(-1).message("conversation not found: $conversationId").getError())
        } else {
            observers.forEach { it.onQueryConversations(mutableMapOf(conversationId to conversation)) }
            callback?.onSuccess(conversation)
        }
    }

    /** Tells the list observers, on the main thread, that the kept conversation [conversationId] was updated. */
    fun refresh(conversationId: String?) {
        val conversation = find(conversationId) ?: return
        Handler(Looper.getMainLooper()).post {
            observers.forEach { it.onUpdateConversation(conversation, 0) }
        }
    }

    companion object {
        private val instance = j()
        private val fetcher = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun a(): j = instance
    }
}
