/*
 * Receives message events from the IM core and queues one task per event on the shared
 * single-thread executor, so index writes run off the main thread in arrival order. Inserts and
 * updates both go through saveMessages, which stores the text or removes the row once a message is
 * unsearchable. Deletions remove one message or all of a conversation's messages.
 */
package com.bytedance.im.search.sync

import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.history.LoadingTimeEvent
import com.bytedance.im.search.ExecutorHolder
import com.bytedance.im.search.SearchLog

object MessageListener : LoadingTimeEvent {

  override fun onUpdateMessage(message: ImMessage) {
    SearchLog.d("onUpdateMsg message " + message.uuid)
    ExecutorHolder.getExecutor().submit(UpdateMessageTask(message))
  }

  override fun onInsertMessage(message: ImMessage) {
    SearchLog.d("onInsertMsg message " + message.uuid)
    ExecutorHolder.getExecutor().submit(InsertMessageTask(message))
  }

  override fun onDeleteMessage(uuid: String) {
    SearchLog.d("onDeleteMsg  $uuid")
    ExecutorHolder.getExecutor().submit(DeleteMessageTask(uuid))
  }

  override fun onDeleteConversationMessages(conversationId: String) {
    SearchLog.d("onDeleteConMsg  $conversationId")
    ExecutorHolder.getExecutor().submit(DeleteConversationMessagesTask(conversationId))
  }

  /**
   * The task keeps the message object from the event and indexes it in whatever state it has when
   * the task runs.
   */
  private class UpdateMessageTask(val message: ImMessage) : Runnable {
    override fun run() {
      DataSyncHelper.saveMessages(listOf(message))
    }
  }

  private class InsertMessageTask(val message: ImMessage) : Runnable {
    override fun run() {
      DataSyncHelper.saveMessages(listOf(message))
    }
  }

  private class DeleteMessageTask(val uuid: String) : Runnable {
    override fun run() {
      DataSyncHelper.removeMessage(uuid)
    }
  }

  private class DeleteConversationMessagesTask(val conId: String) : Runnable {
    override fun run() {
      DataSyncHelper.removeConversationMessages(conId)
    }
  }
}
