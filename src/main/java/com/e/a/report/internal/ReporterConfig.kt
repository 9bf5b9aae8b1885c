/*
 * Holds process-wide report settings in volatile fields so worker threads see the latest writes;
 * reporting starts on and debug dumps start off.
 */
package com.e.a.report.internal

import com.e.a.report.sink.EventSink
import com.e.a.report.sink.TagLogger

/**
 * 上报配置
 */
internal object ReporterConfig {

    /**
     * 事件上报
     */
    @Volatile
    var reporter: EventSink? = null
        /**
         * Writes to the sink are serialized on this object's monitor.
         */
        @Synchronized
        set

    /**
     * 日志输出
     */
    @Volatile
    var logger: TagLogger? = null
        private set

    /**
     * 是否上报
     */
    @Volatile
    private var reportEnabled: Boolean = true

    /**
     * 是否调试
     */
    @Volatile
    private var debugEnabled: Boolean = false

    fun isReportEnabled(): Boolean = reportEnabled

    fun isDebugEnabled(): Boolean = debugEnabled
}
