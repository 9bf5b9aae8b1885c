// Stand-in for the maker's IM SDK message listener (com.bytedance.im.core.history.LoadingTimeEvent): the callbacks for sent and failed
// messages, sent uuids, changed conversations and stored message changes; each callback has a default, so a listener overrides what it hears.
package com.bytedance.im.core.history

interface LoadingTimeEvent {
    fun onMessageSent(msg: ImMessage) {}
    fun onMessageFailed(msg: ImMessage) {}
    fun onUuidSent(uuid: String) {}
    fun onConversationChanged(conId: String) {}

    /** A stored message changed, was added, or was deleted (by uuid), or a conversation's messages were deleted. */
    fun onUpdateMessage(message: ImMessage) {}
    fun onInsertMessage(message: ImMessage) {}
    fun onDeleteMessage(uuid: String) {}
    fun onDeleteConversationMessages(conversationId: String) {}
}
