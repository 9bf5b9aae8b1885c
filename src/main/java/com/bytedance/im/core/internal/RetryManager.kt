/*
 * Queues failed conversation-info requests, at most one per conversation ID, and replays them on a
 * worker executor after a delay driven by main-looper message 1. scheduleRetry adds the item and
 * arms the timer. handleMessage hands retryPending to the executor, which reissues each queued
 * request with a RetryCallback. Success removes the item and resets the delay to two seconds;
 * failure triples the delay and re-arms the timer, leaving the item queued. Items whose message is
 * older than twelve hours are dropped with a null success.
 */
package com.bytedance.im.core.internal

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.bytedance.im.core.client.IMClient
import com.bytedance.im.core.client.callback.Callback2
import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.history.IMError
import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.internal.model.badge.ConversationInfoRequest
import com.bytedance.im.core.internal.model.badge.SendOperation
import com.bytedance.im.core.internal.executor.ExecutorHolder
import com.bytedance.im.core.internal.utils.ImLogger
import java.util.concurrent.ConcurrentHashMap

object RetryManager : Handler(Looper.getMainLooper()) {

    /**
     * Keyed by conversation ID; retryPending reads it while callbacks may remove entries.
     */
    val retryQueue: ConcurrentHashMap<String, RetryItem> by lazy { ConcurrentHashMap<String, RetryItem>() }
    /**
     * Triples on each failure (2000, 6000, 18000 ms) and returns to 2000 ms on any success. It is
     * changed under the RetryManager lock.
     */
    private var retryDelayMs = 2 * 1000L
    /**
     * Twelve hours in milliseconds (43,200,000), which fits in an Int. A value of zero or less
     * turns expiry off.
     */
    private var expireMillis = 12 * 3600 * 1000

    @JvmStatic
    fun clearRetryQueue() {
        if (!isEnabled()) {
            return
        }
        retryQueue.clear()
    }

    override fun handleMessage(msg: Message) {
        // Drops any other pending message 1 so that one timer fire leads to one pass, which runs
        // off the main thread.
        removeMessages(1)
        ImLogger.debug("handleMessage")
        ExecutorHolder.getExecutor().execute { retryPending() }
    }

    /**
     * A null message never counts as expired.
     */
    private fun isExpired(msg: ImMessage?): Boolean {
        return msg != null
                && expireMillis > 0
                && System.currentTimeMillis() - msg.createdAt > expireMillis
    }

    fun retryPending() {
        if (!IMClient.inst().isInitialized) {
            return
        }
        // The same lock as scheduleRetry, so passes do not overlap and the queue and delay are not
        // changed halfway through a pass.
        synchronized(this) {
            if (retryQueue.isEmpty()) {
                ImLogger.debug("retrying now: or no need to retry")
                return
            }
            try {
                // A ConcurrentHashMap view tolerates the removals made below and by callbacks
                // during the loop.
                val items = retryQueue.values
                if (items.isNotEmpty()) {
                    for (item in items) {
                        val callback = item.callback
                        val result = item.result
                        val retryType = item.type
                        val msg = item.result.message
                        val retryCount = item.retryCount
                        val key = msg.getConversationId()
                        ImLogger.debug("requestItem:" + key)
                        if (isExpired(msg)) {
                            // 已过期，不再重试
                            retryQueue.remove(key)
                            callback.onSuccess(null)
                            continue
                        }
                        // The outcome reaches RetryCallback, which either clears the item or
                        // schedules another delayed pass.
                        ConversationInfoRequest(RetryCallback(key, callback, retryType, retryCount, result)).request(retryType, msg, retryCount)
                    }
                }
            } catch (e: Exception) {
                // An exception ends the rest of this pass but leaves the unprocessed items queued.
                ImLogger.error("retryError", e)
            }
        }
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return IMClient.inst().config.isRetryEnabled
    }

    /**
     * 将失败的请求加入重试队列，并延迟安排重试。
     *
     * @param result    失败的用户消息，方便记录和重试
     * @param increaseDelay 为 true 时重试间隔乘以 3
     */
    @JvmStatic
    fun scheduleRetry(type: Int, retryCount: Int, result: SendOperation.SendResult, callback: Callback2<Conversation>, increaseDelay: Boolean): Boolean {
        if (!isEnabled()) {
            return false
        }
        val message = result.message
        val cid = message.conversationId
        synchronized(RetryManager) {
            // A failed retry only lengthens the delay and leaves the existing item in place.
            if (increaseDelay) {
                retryDelayMs *= 3
            } else if (retryQueue[cid] == null) {
                retryQueue[cid] = RetryItem(type, retryCount, result, callback)
            }
            // Arms the timer only if none is pending, so a delay change does not replace a timer
            // that is already set.
            if (!hasMessages(1)) {
                sendEmptyMessageDelayed(1, retryDelayMs)
            }
        }
        return true
    }

    class RetryCallback constructor(private val conversationId: String, private val callback: Callback2<Conversation>, private val type: Int, private val retryCount: Int, private val result: SendOperation.SendResult) : Callback2<Conversation> {

        override fun onSuccess(data: Conversation?) {
            // Removal happens outside the lock; the map itself handles concurrent access.
            retryQueue.remove(conversationId)
            synchronized(RetryManager) {
                retryDelayMs = 2 * 1000L
            }
            callback.onSuccess(data)
        }

        override fun onError(error: IMError?) {
            // 失败后加大间隔再次重试
            ImLogger.debug("GetConversationInfoHandler onFailure try next")
            // Passes the original type, retry count and result unchanged.
            scheduleRetry(type, retryCount, result, callback, true)
        }
    }
}
