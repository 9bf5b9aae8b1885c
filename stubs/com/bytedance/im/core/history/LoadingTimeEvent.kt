// Stand-in for the maker's IM SDK message listener (com.bytedance.im.core.history.LoadingTimeEvent): the callbacks for sent and failed
// messages, sent uuids and changed conversations.
package com.bytedance.im.core.history

interface LoadingTimeEvent {
    fun onMessageSent(msg: ImMessage)
    fun onMessageFailed(msg: ImMessage)
    fun onUuidSent(uuid: String)
    fun onConversationChanged(conId: String)
}
