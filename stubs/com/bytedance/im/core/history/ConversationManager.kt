// Stand-in for the maker's IM SDK conversation lookup (com.bytedance.im.core.history.ConversationManager): the
// conversation that the conversation manager 'j' keeps under an id, or null.
package com.bytedance.im.core.history

class ConversationManager private constructor() {
    fun getConversation(conversationId: String?): Conversation? = j.a().find(conversationId)

    companion object {
        private val manager = ConversationManager()

        @JvmStatic
        fun getInstance(): ConversationManager = manager
    }
}
