/*
 * Provides one process-wide coroutine scope on the IO dispatcher for fire-and-forget work, plus a
 * resume helper for continuations that may already be finished.
 */
package com.valreria.im.internal.util

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

private val scope: CoroutineScope by lazy {
    // SupervisorJob keeps one failing child from cancelling the scope and its other children.
    CoroutineScope(SupervisorJob(null) + Dispatchers.IO)
}

internal fun <R> CancellableContinuation<in R>.resumeSafely(value: R) {
    // Resuming a continuation twice throws, so one already resumed or cancelled is skipped and the
    // value dropped.
    if (this.isActive) {
        this.resumeWith(Result.success(value))
    }
}

internal fun launchInScope(block: suspend CoroutineScope.() -> Unit): Job {
    // The job is not tied to the caller's lifecycle; only the returned Job can cancel it.
    return scope.launch(block = block)
}
