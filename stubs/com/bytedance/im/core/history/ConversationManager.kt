// Stand-in for the maker's IM SDK conversation lookup (com.bytedance.im.core.history.ConversationManager): the
// conversation that the conversation manager 'j' keeps under an id, or null; a get hands on to 'j'.
package com.bytedance.im.core.history

import com.bytedance.im.core.client.callback.Callback2

class ConversationManager private constructor() {
    fun getConversation(conversationId: String?): Conversation? = j.a().find(conversationId)

    /** Gets the conversation through the conversation manager 'j', creating it when [create] is set. */
    fun getConversation(type: Int, conversationId: String, shortId: Long, inbox: Int, callback: Callback2<Conversation>?, create: Boolean) =
        j.a().a(inbox, conversationId, shortId, type, callback, create)

    /** Has the conversation manager 'j' tell its observers that conversation [conversationId] is to be loaded again. */
    fun refreshConversation(conversationId: String?) = j.a().refresh(conversationId)

    companion object {
        private val manager = ConversationManager()

        @JvmStatic
        fun getInstance(): ConversationManager = manager
    }
}
