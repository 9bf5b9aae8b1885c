/*
 * Supplies do-nothing defaults for the IMBridge contract, so a concrete client overrides only what
 * it supports: the clock reads the system time, every flag query (initialized, logged in, paused,
 * foreground, debug) answers false, every getter returns null, and the reset, queue-item and
 * sync-status callbacks ignore their input.
 */
package com.bytedance.im.core.client

import com.bytedance.im.core.internal.queue.QueueItem
import com.bytedance.im.core.internal.utils.ConversationInfo
import com.bytedance.im.core.search.ImStatsCollector

abstract class BaseImClient : IMBridge {

    /**
     * Wall-clock milliseconds, so values can jump if the device clock changes.
     */
    override fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    override fun isInitialized(): Boolean {
        return false
    }

    override fun isLoggedIn(): Boolean {
        return false
    }

    override fun isPaused(): Boolean {
        return false
    }

    override fun isForeground(): Boolean {
        return false
    }

    override fun isDebug(): Boolean {
        return false
    }

    override fun getConfig(): ImClientConfig? {
        return null
    }

    override fun getConversationInfo(conversationId: String?): ConversationInfo? {
        return null
    }

    override fun onReset() {

    }

    override fun getClientState(): ImClientState? {
        return null
    }

    override fun getTraceReporter(): ImStatsCollector? {
        return null
    }

    override fun onQueueItem(item: QueueItem?) {

    }

    override fun getExtraInfo(): MutableMap<String, String>? {
        return null
    }

    override fun onSyncStatus(syncStatus: Int, conversationListSyncCount: Int) {

    }
}
