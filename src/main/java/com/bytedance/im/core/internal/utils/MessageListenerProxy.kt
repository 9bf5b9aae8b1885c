/*
 * A singleton that forwards each LoadingTimeEvent callback to one replaceable listener and drops
 * the call while no listener is set.
 */
package com.bytedance.im.core.internal.utils

import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.history.LoadingTimeEvent

object MessageListenerProxy : LoadingTimeEvent {

    /**
     * Only one listener is held at a time.
     */
    private var listener: LoadingTimeEvent? = null

    /**
     * Replaces any earlier listener. Passing null turns every callback into a no-op.
     */
    fun setListener(listener: LoadingTimeEvent?) {
        MessageListenerProxy.listener = listener
    }

    /**
     * Each override calls the same method on the current listener, if there is one, with the
     * argument unchanged.
     */
    override fun onMessageSent(msg: ImMessage) {
        listener?.onMessageSent(msg)
    }

    override fun onMessageFailed(msg: ImMessage) {
        listener?.onMessageFailed(msg)
    }

    override fun onUuidSent(uuid: String) {
        listener?.onUuidSent(uuid)
    }

    override fun onConversationChanged(conId: String) {
        listener?.onConversationChanged(conId)
    }

    override fun onUpdateMessage(message: ImMessage) {
        listener?.onUpdateMessage(message)
    }

    override fun onInsertMessage(message: ImMessage) {
        listener?.onInsertMessage(message)
    }

    override fun onDeleteMessage(uuid: String) {
        listener?.onDeleteMessage(uuid)
    }

    override fun onDeleteConversationMessages(conversationId: String) {
        listener?.onDeleteConversationMessages(conversationId)
    }

}
