package com.bytedance.edu.tutor.coroutine

import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

/**
 * The message is still built by the caller when nothing is logged.
 */
fun Job.logIfEnabled(message: String, cause: Throwable? = null) {
    if (isActive) {
        cancel(message, cause)
    }
}

/** Logs a message about this job with its state; the job itself is left running. */
fun Job.log(message: String) {
    ALog.i("CoroutineLogger", "$this active=$isActive: $message")
}
