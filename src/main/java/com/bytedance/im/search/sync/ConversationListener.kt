package com.bytedance.im.search.sync

import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.history.ConversationObserver
import com.bytedance.im.core.history.Participant
import com.bytedance.im.search.ExecutorHolder
import com.bytedance.im.search.SearchLog

/**
 * Callbacks only queue work. The index changes on the single executor thread in event order. Only
 * delete, dissolve and update are handled; other events leave the index unchanged.
 */
internal object ConversationListener : ConversationObserver {

  override fun onConversationChanged(conversation: Conversation?) {
  }

  override fun onMembersChanged(conversationId: String?, changeType: Int, users: MutableList<Long>?) {
  }

  /**
   * Removes contact rows only. Message rows for the conversation stay.
   */
  override fun onConversationDeleted(conversation: Conversation) {
    SearchLog.d("onDeleteConversation conversation")
    ExecutorHolder.getExecutor().submit(DeleteConversationTask(conversation))
  }

  override fun onMemberListChanged(conversationId: String?, participants: MutableList<Participant>?) {
  }

  /**
   * Every update type re-indexes the conversation name and its members.
   */
  override fun onConversationUpdated(conversation: Conversation, updateType: Int) {
    SearchLog.d(" onUpdateConversation " + conversation.conversationId)
    ExecutorHolder.getExecutor().submit(UpdateConversationTask(conversation))
  }

  override fun onConversationEvent(conversationId: String?, eventType: Int) {
  }

  override fun onConversationsLoaded(conversations: MutableMap<String, Conversation>?) {
  }

  override fun onConversationDissolved(conversation: Conversation) {
    SearchLog.d("onDissolveConversation " + conversation.conversationId)
    ExecutorHolder.getExecutor().submit(DissolveConversationTask(conversation))
  }

  /**
   * Holds the Conversation as passed. It is read later on the executor thread.
   */
  private class DeleteConversationTask(val conversation: Conversation) : Runnable {
    override fun run() {
      DataSyncHelper.removeConversationIndex(conversation)
    }
  }

  private class DissolveConversationTask(val conversation: Conversation) : Runnable {
    override fun run() {
      DataSyncHelper.removeConversationIndex(conversation)
    }
  }

  private class UpdateConversationTask(val conversation: Conversation) : Runnable {
    override fun run() {
      DataSyncHelper.saveConversation(conversation)
    }
  }

}
