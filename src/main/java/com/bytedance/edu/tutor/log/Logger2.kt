/*
 * Sends each log call to the registered sinks, then always writes it to ALog as well. The first
 * access runs init, which registers CacheLogInterceptor as both a sink and the ALog cache
 * callback. This keeps logging in memory until ALog is ready, after which that interceptor removes
 * itself via removeSink.
 */
package com.bytedance.edu.tutor.log

import com.ss.android.agilelogger.ALog
import java.util.concurrent.CopyOnWriteArraySet

object Logger2 {
    /**
     * Copy-on-write set: duplicates are ignored. A sink that removes itself during dispatch does
     * not disturb the running loop, because the loop iterates a snapshot.
     */
    private val sinks = CopyOnWriteArraySet<LogSink>()
    init {
        addSink(CacheLogInterceptor)
        ALog.setILogCacheCallback(CacheLogInterceptor)
    }

    private fun addSink(sink: LogSink?) {
        if (sink != null) {
            sinks.add(sink)
        }
    }

    fun removeSink(sink: LogSink?) {
        if (sink != null) {
            sinks.remove(sink)
        }
    }

    private fun dispatch(level: Int, tag: String, msg: String?, throwable: Any?) {
        for (s in sinks) {
            if (s != null && s.isEnabled()) {
                s.write(level, tag, msg, throwable)
            }
        }
    }

    // 五个等级
    fun verbose(tag: String, msg: String?) {
        // Levels 2 to 6 equal the android.util.Log constants VERBOSE, DEBUG, INFO, WARN and ERROR.
        dispatch(2, tag, msg, null)
        ALog.v(tag, msg)
    }

    fun debug(tag: String, msg: String?) {
        dispatch(3, tag, msg, null)
        ALog.d(tag, msg)
    }

    fun info(tag: String, msg: String?) {
        dispatch(4, tag, msg, null)
        ALog.i(tag, msg)
    }

    fun warn(tag: String, msg: String?) {
        dispatch(5, tag, msg, null)
        ALog.w(tag, msg)
    }

    fun error(tag: String, msg: String?) {
        dispatch(6, tag, msg, null)
        ALog.e(tag, msg)
    }

    // 处理异常
    fun error(tag: String, msg: String?, tr: Throwable?) {
        dispatch(6, tag, msg, tr)
        ALog.e(tag, msg, tr)
    }

    fun error(tag: String, tr: Throwable?) {
        // Sinks receive an empty message here, not null.
        dispatch(6, tag, "", tr)
        ALog.e(tag, tr)
    }

    // The short names that many callers use.
    fun d(tag: String, msg: String?) = debug(tag, msg)
    fun i(tag: String, msg: String?) = info(tag, msg)
    fun w(tag: String, msg: String?) = warn(tag, msg)
    fun e(tag: String, msg: String?) = error(tag, msg)
    fun e(tag: String, msg: String?, tr: Throwable?) = error(tag, msg, tr)
    fun e(tag: String, tr: Throwable?) = error(tag, tr)
}
