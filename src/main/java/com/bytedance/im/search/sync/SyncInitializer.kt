/*
 * Registers the conversation and message listeners, then queues the one-time full index build on
 * the shared single-thread executor.
 */
package com.bytedance.im.search.sync

import com.bytedance.im.core.history.j
import com.bytedance.im.core.internal.utils.MessageListenerProxy
import com.bytedance.im.search.ExecutorHolder

object SyncInitializer {

  fun init() {
    j.a().a(ConversationListener)
    MessageListenerProxy.setListener(MessageListener)
    scheduleSync()
  }

  fun scheduleSync() {
    ExecutorHolder.getExecutor().submit(SaveAllTask)
  }

  private object SaveAllTask : Runnable {
    override fun run() {
      DataSyncHelper.saveAllData()
    }
  }

}
