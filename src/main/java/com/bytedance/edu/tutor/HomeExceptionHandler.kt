/*
 * Logs a throwable's message under the HomeException tag, passing null when there is none, then
 * reports the throwable to APM under home.
 */
package com.bytedance.edu.tutor

import com.bytedance.services.apm.api.ApmReporter
import com.ss.android.agilelogger.ALog

object HomeExceptionHandler {

    fun reportException(ex: Throwable) {
        val errorMessage = ex.message
        ALog.e("HomeException", errorMessage?.toString())
        ApmReporter.reportException(ex, "home")
    }
}
