/*
 * Buffers log calls in memory while ALog has not finished initializing, then hands them to ALog.
 * Logger2 registers this object both as a sink and as ALog's cache callback. Writes land in a
 * concurrent queue and getCachedLog exposes that queue. notifyCacheLogConsumed empties the queue
 * and unregisters the sink, so later logs go only through ALog.
 */
package com.bytedance.edu.tutor.log

import com.ss.android.agilelogger.ALog
import com.ss.android.agilelogger.ILogCacheCallback
import com.ss.android.agilelogger.LogItem
import com.ss.android.agilelogger.utils.FormatUtils
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

object CacheLogInterceptor : LogSink, ILogCacheCallback {
    private val cacheQueue = ConcurrentLinkedQueue<LogItem>()
    override fun isEnabled(): Boolean {
        // Enabled exactly while ALog initialization has not succeeded.
        return !ALog.isInitSuccess()
    }

    override fun write(level: Int, tag: String, msg: String?, throwable: Any?) {
        // The throwable parameter is untyped. Only real Throwable instances keep a stack trace;
        // anything else is dropped and the entry becomes a plain message.
        if (throwable is Throwable) {
            enqueueThrowable(level, tag, msg, throwable)
        } else {
            enqueueMessage(level, tag, msg)
        }
    }

    override fun getCachedLog(): Queue<LogItem> {
        Logger2.info("LogCacheIntercaptor", "[getCachedLog] mItemQueue size = " + cacheQueue.size)
        return cacheQueue
    }

    override fun notifyCacheLogConsumed() {
        Logger2.info("LogCacheIntercaptor", "[notifyCacheLogConsumed] recyle mItemQueue")
        cacheQueue.clear()
        Logger2.removeSink(this)
    }

    fun enqueueMessage(level: Int, tag: String, msg: String?) {
        val item = LogItem.obtain()
        item.level = level
        item.tag = tag
        // A null message becomes an empty string in both msg and obj.
        item.msg = msg ?: ""
        item.type = FormatUtils.TYPE.MSG
        item.obj = msg ?: ""
        cacheQueue.add(item)
    }

    fun enqueueThrowable(level: Int, tag: String, msg: String?, tr: Throwable) {
        val item = LogItem.obtain()
        item.level = level
        item.tag = tag
        item.msg = msg ?: ""
        item.type = FormatUtils.TYPE.STACKTRACE_STR
        item.obj = tr
        item.throwableMsg = msg ?: ""
        cacheQueue.add(item)
    }
}
