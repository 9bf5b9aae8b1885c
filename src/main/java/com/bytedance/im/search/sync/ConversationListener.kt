/*
 * Turns conversation events from the IM core into indexing tasks on the shared single-thread
 * executor, so contact-index writes happen off the main thread and in event order. Deleting and
 * leaving both drop every contact row whose item id starts with the conversation id. An update
 * rebuilds the conversation's name and member rows. All other callbacks are ignored, and message
 * rows are not touched here.
 */
package com.bytedance.im.search.sync

import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.history.IConversationListObserver
import com.bytedance.im.core.history.Participant
import com.bytedance.im.search.ExecutorHolder
import com.bytedance.im.search.SearchLog

internal object ConversationListener : IConversationListObserver {

  override fun onCreateConversation(conversation: Conversation?) {
  }

  override fun onConversationIndexesChanged(conversationId: String?, changeType: Int, users: MutableList<Long>?) {
  }

  override fun onDeleteConversation(conversation: Conversation?) {
    SearchLog.d("onDeleteConversation conversation")
    // A null conversation returns before any task is submitted.
    ExecutorHolder.getExecutor().submit(DeleteConversationTask(conversation ?: return))
  }

  override fun onMembersChanged(conversationId: String?, participants: MutableList<Participant>?) {
  }

  override fun onUpdateConversation(conversation: Conversation?, updateType: Int) {
    SearchLog.d(" onUpdateConversation " + conversation?.conversationId)
    ExecutorHolder.getExecutor().submit(UpdateConversationTask(conversation ?: return))
  }

  override fun onConversationStateChanged(conversationId: String?, eventType: Int) {
  }

  override fun onQueryConversations(conversations: MutableMap<String, Conversation>?) {
  }

  override fun onLeaveConversation(conversation: Conversation?) {
    SearchLog.d("onDissolveConversation " + conversation?.conversationId)
    ExecutorHolder.getExecutor().submit(DissolveConversationTask(conversation ?: return))
  }

  /**
   * Each task holds the conversation object and reads it only when it runs on the executor.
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
