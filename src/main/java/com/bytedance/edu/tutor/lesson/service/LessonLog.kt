package com.bytedance.edu.tutor.lesson.service

import com.ss.android.agilelogger.ALog

/**
 * The AI lesson's log: hands each line on to ALog and keeps the recent lines, so that the lesson's
 * debug panel can show what was logged before it opened and follow what is logged after.
 */
object LessonLog {

    private const val MAX_HISTORY = 500

    private val history = ArrayDeque<String>()
    private val listeners = mutableListOf<(String) -> Unit>()

    fun log(tag: String, msg: String) = info(tag, msg)

    fun debug(tag: String, msg: String) {
        ALog.d(tag, msg)
        keep("D", tag, msg)
    }

    fun info(tag: String, msg: String) {
        ALog.i(tag, msg)
        keep("I", tag, msg)
    }

    fun warn(tag: String, msg: String) {
        ALog.w(tag, msg)
        keep("W", tag, msg)
    }

    fun error(tag: String, msg: String) {
        ALog.e(tag, msg)
        keep("E", tag, msg)
    }

    fun printInfo(tag: String, msg: String) = info(tag, msg)

    fun printError(tag: String, msg: String) = error(tag, msg)

    fun flush() {
        ALog.asyncFlush()
    }

    @Synchronized
    fun getHistory(): List<String> = history.toList()

    @Synchronized
    fun addListener(listener: (String) -> Unit) {
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: (String) -> Unit) {
        listeners.remove(listener)
    }

    private fun keep(level: String, tag: String, msg: String) {
        val line = "$level/$tag: $msg"
        val current = synchronized(this) {
            history.addLast(line)
            if (history.size > MAX_HISTORY) history.removeFirst()
            listeners.toList()
        }
        current.forEach { it(line) }
    }
}
