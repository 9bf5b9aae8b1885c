/*
 * Routes log calls to registered listeners. logInfo and log both pass into dispatch with the type
 * "devtool". dispatch forwards each message to every listener, but only while the dev-tool service
 * exists.
 */
package com.bytedance.ies.stark.framework

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

object DevToolLogger {

    private val listeners = CopyOnWriteArrayList<LogListener>()

    /**
     * JvmOverloads lets Java callers leave out the throwable argument.
     */
    @JvmOverloads
    @JvmStatic
    fun logInfo(tag: String, message: Any?, throwable: Any? = null) {
        log(Log.INFO, tag, message, throwable)
    }

    @JvmStatic
    fun log(level: Int, tag: String, message: Any?, throwable: Any?) {
        dispatch("devtool", level, tag, message, throwable)
    }

    @JvmStatic
    fun dispatch(type: String, level: Int, tag: String, message: Any?, throwable: Any?) {
        // When no DevToolService was found, listeners receive nothing.
        if (StarkFramework.isDevToolAvailable()) {
            listeners.forEach {
                it.onLog(type, level, tag, message, throwable)
            }
        }
        if (level != Log.INFO && level != Log.WARN) {
            if (type == "devtool") {

            } else {

            }
        }
    }

    interface LogListener {
        fun onLog(type: String, level: Int, tag: String, message: Any?, throwable: Any?)
    }
}
