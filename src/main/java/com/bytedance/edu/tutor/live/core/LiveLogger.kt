package com.bytedance.edu.tutor.live.core

import com.bytedance.edu.tutor.live.core.service.TutorLogService

/**
 * The live tutor views' log: each line goes to the live tutor log service.
 */
object LiveLogger {

    private val logService = TutorLogService()

    fun debug(log: String) {
        logService.logDebug(log)
    }

    fun info(log: String) {
        logService.logInfo(log)
    }

    fun error(log: String) {
        logService.logError(log)
    }
}
