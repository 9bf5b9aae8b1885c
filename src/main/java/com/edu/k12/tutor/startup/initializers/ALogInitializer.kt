/*
 * Startup task that configures and starts the ALog logger, then registers a callback used when log
 * files are uploaded. initALog builds a configuration, starts ALog with it and sets the log level.
 * LogFileUploadCallback keeps the file list from its lookup method in a field, and its status
 * method reads that field. So the lookup must run before the status is read.
 */
package com.edu.k12.tutor.startup.initializers

import android.content.Context
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.lego.init.model.f
import com.monitor.cloudmessage.b.c_2
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class ALogInitializer : f() {
    override fun run() {
        TaskObserver.instance.beginTask("ALogInitializer")
        ALog.i("IInitTask", "ALogInitializer")

        val context: Context = AppContext.getContext()
        initALog(context)
        TaskObserver.instance.endTask("ALogInitializer")
    }

    /**
     * 初始化日志封装
     */
    private fun initALog(context: Context) {
        val builder: com.ss.android.agilelogger.a_2.a_3 =
            com.ss.android.agilelogger.a_2.a_3(context)
        // 2 * 1024 * 1024 is 2097152 and, further down, 40 * 1024 * 1024 is 41943040.
        builder.b(2 * 1024 * 1024)
        builder.b(true)
        builder.a(true)
        builder.a(40 * 1024 * 1024)
        builder.c(true)
        // A failed init is swallowed, so the debug flag, the level change and the callback
        // registration below still run.
        try {
            ALog.init(builder.a())
        } catch (throwable: Throwable) {
            // 初始化失败时忽略
        }
        ALog.setDebug(true)
        ALog.changeLevel(2)
        com.monitor.cloudmessage.a_2.a(LogFileUploadCallback())
    }

    class LogFileUploadCallback : c_2 {
        private var logFiles: List<String>? = null
        override fun a(
            startTime: Long,
            endTime: Long,
            extra: JSONObject?
        ): List<String>? {
            // When startTime is not before endTime, no lookup is done and the list from an earlier
            // call, or null, is returned.
            if (startTime < endTime) {
                ALog.isInitSuccess()
                ALog.syncFlush()
                // The flush comes before the one-second wait and the file lookup. An interrupt
                // only prints its stack trace, and the lookup still runs.
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                logFiles = ALog.getALogFiles(
                    startTime,
                    endTime
                )
            }
            return logFiles
        }

        override fun a(): com.monitor.cloudmessage.c.c_2 {
            // Success means the last lookup returned at least one file; otherwise the message
            // "ALog file not get" is reported.
            val success =
                logFiles != null && !logFiles!!.isEmpty()
            val message = if (success) "" else "ALog file not get"
            return com.monitor.cloudmessage.c.c_2.a(success, message, null)
        }
    }
}
