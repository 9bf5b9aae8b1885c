// Stand-in for the maker's IM SDK index helper (com.bytedance.im.core.history.ConversationIndexHelper): where a conversation's loaded history begins.
package com.bytedance.im.core.history

class ConversationIndexHelper private constructor() {
    /** The conversation's lowest loaded index when it is kept, else [nextIndex]. */
    fun getBeginIndex(conversationId: String, nextIndex: Long): Long =
        j.a().find(conversationId)?.minIndex ?: nextIndex

    companion object {
        private val instance = ConversationIndexHelper()

        @JvmStatic
        fun inst(): ConversationIndexHelper = instance
    }
}
