/*
 * Writes tagged log lines through TutorLogger at four levels and uploads custom logs as crash
 * reports. uploadCustomLog wraps the log text in a TutorLiveException and reports it on the IO
 * dispatcher in a global coroutine, so the caller returns before the report is sent.
 */
package com.bytedance.edu.tutor.live.core.service

import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.live.core.error.TutorLiveException
import com.bytedance.edu.tutor.live.core.log.Logger2
import com.bytedance.edu.tutor.utils.TutorLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TutorLogService : Logger2 {

    /**
     * Prefix for every log line and crash report message; it is mutable, so changing it affects
     * later calls only.
     */
    var tag: String = "TutorLive"


    fun logDebug(log: String) {
        TutorLogger.debug(tag, log)
    }

    fun logError(log: String) {
        TutorLogger.error(tag, log)
    }

    fun logWarn(log: String) {
        TutorLogger.warn(tag, log)
    }

    fun logInfo(log: String) {
        TutorLogger.info(tag, log)
    }

    override fun uploadCustomLog(log: String, e: Throwable?, otherMsg: String) {
        GlobalScope.launch(Dispatchers.IO) {
            CrashReporter.report(
                TutorLiveException(log),
                "$tag:$log:$otherMsg:$e"
            )
        }
    }

    fun flush() {}

}
