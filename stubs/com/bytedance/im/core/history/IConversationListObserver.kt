// Stand-in for the maker's IM SDK conversation list observer (com.bytedance.im.core.history): told when the conversation manager j gets, changes or deletes a conversation.
package com.bytedance.im.core.history

interface IConversationListObserver {
    fun onQueryConversations(map: MutableMap<String, Conversation>?)
    fun onUpdateConversation(conversation: Conversation?, reason: Int)
    fun onDeleteConversation(conversation: Conversation?)
    fun onCreateConversation(conversation: Conversation?)
    fun onMembersChanged(conversationId: String?, members: MutableList<Participant>?)
    fun onConversationStateChanged(conversationId: String?, state: Int)
    fun onConversationIndexesChanged(conversationId: String?, type: Int, indexes: MutableList<Long>?)
    fun onLeaveConversation(conversation: Conversation?)
}
