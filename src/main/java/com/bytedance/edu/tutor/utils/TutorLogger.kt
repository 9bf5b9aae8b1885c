/*
 * Sends leveled messages to ALog under a tag ending in "-TutorLog", optionally followed by the
 * caller's class, method and line. Every logging overload, the short aliases included, ends in the
 * private log(msg, level, tag), which filters by enabled and minLevel and picks the ALog call by
 * level number. enabled is read once from DebugUtil.isDebug when the object initializes, while
 * setDebug decides whether the stack-trace lookup runs.
 */
package com.bytedance.edu.tutor.utils

import com.SystemApiHooks
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.DebugUtil
import com.ss.android.agilelogger.ALog

// 日志等级：0 verbose, 1 debug, 2 info, 3 warn, 4 error, 5 fatal
object TutorLogger {
    /** The singleton form that callers write, TutorLogger.instance. */
    val instance: TutorLogger get() = this


    // 打印回调函数行数，debug=true 时生效，默认关闭(耗时 exception)
    private var debug = false

    private var enabled = DebugUtil.isDebug(ActivityUtils.getContext())

    // 最小日志等级，默认为 debug
    private var minLevel = 1;

    /**
     * Switches only the caller-location suffix; enabled and minLevel are untouched.
     */
    @JvmStatic
    fun setDebug(enabled: Boolean) {
        debug = enabled;
    }

    fun verbose(msg: String) {
        log(msg, 0);
    }

    fun verbose(tag: String, msg: String) {
        log(msg, 0, tag)
    }


    fun debug(msg: String) {
        log(msg, 1)
    }

    fun debug(tag: String, msg: String) {
        log(msg, 1, tag)
    }

    fun info(msg: String) {
        log(msg, 2);
    }

    fun info(tag: String, msg: String) {
        log(msg, 2, tag)
    }

    fun warn(msg: String) {
        log(msg, 3)
    }

    fun warn(tag: String, msg: String) {
        log(msg, 3, tag)
    }

    fun error(msg: String) {
        log(msg, 4)
    }

    fun error(tag: String, msg: String) {
        log(msg, 4, tag)
    }

    fun d(msg: String) = debug(msg)

    fun d(tag: String, msg: String) = debug(tag, msg)

    fun i(tag: String, msg: String) = info(tag, msg)

    fun i(msg: String) = info(msg)

    fun log(msg: String) = debug(msg)

    fun e(msg: String) = error(msg)

    /** The throwable's stack trace follows the message. */
    fun e(tag: String, msg: String, tr: Throwable? = null) =
        error(tag, if (tr == null) msg else msg + "\n" + android.util.Log.getStackTraceString(tr))

    private fun log(msg: String, level: Int, tag: String? = null) {
        // Returning here needs both a disabled logger and a level under minLevel; a disabled
        // logger still writes debug and above, and an enabled one lets verbose pass, where the
        // branch below still drops it while minLevel is 1.
        if (!enabled && level < minLevel) return

        // Tag "Net" becomes "Net-TutorLog"; without a tag the plain "TutorLog" is used.
        val tagWithSuffix = tag?.let { "$it-TutorLog" } ?: "TutorLog"
        // Building a stack trace is costly. It is skipped whenever debug is off, and getCallerInfo
        // also returns empty when disabled.
        val callerInfo = if (!debug) "" else getCallerInfo()
        val logMsg = msg + callerInfo
        when (level) {
            1 -> if (level >= minLevel) ALog.d(tagWithSuffix, logMsg)
            2 -> if (level >= minLevel) ALog.i(tagWithSuffix, logMsg)
            3 -> if (level >= minLevel) ALog.w(tagWithSuffix, logMsg)
            // An error below minLevel is not dropped but sent to SystemApiHooks.logError instead
            // of ALog.
            4 -> if (level >= minLevel) ALog.e(tagWithSuffix, logMsg) else SystemApiHooks.logError(tagWithSuffix, logMsg)
            5 -> {
                SystemApiHooks.logError(tagWithSuffix, logMsg)
                if (level >= minLevel) ALog.e(tagWithSuffix, logMsg) else SystemApiHooks.logError(tagWithSuffix, logMsg)
            }
            else -> if (level >= minLevel) ALog.v(tagWithSuffix, logMsg)
        }
    }

    private fun getCallerInfo(): String {
        if (!enabled) return ""
        val stackTraceElements = Exception().stackTrace
        //从堆栈信息中找到函数调用者
        for (traceElement in stackTraceElements) {
            val className = traceElement.className
            if (className.contains("TutorLog")) continue
            // Takes the first frame whose class name lacks "TutorLog" and keeps the text after the
            // first dot, so com.example.Foo appears as example.Foo.
            val simpleName = className.substring(className.indexOf(".") + 1)
            return "\n => From " + simpleName + "." + traceElement.methodName + "() : " + traceElement.lineNumber
        }
        return ""
    }
}
