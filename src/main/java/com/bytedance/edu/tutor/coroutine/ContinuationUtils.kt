package com.bytedance.edu.tutor.coroutine

import com.bytedance.services.apm.api.a_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.isActive

fun <T> Continuation<T>.resumeSafely(value: T) {
    // Resuming is skipped once the continuation is no longer active.
    if (if (this is CancellableContinuation<*>) !isActive else !context.isActive) {
        return
    }

    // A throwing resume is caught here and does not reach the caller.
    runCatching {
        resume(value)
    }.onFailure {
        // Notify the APM api of the failed resume
        a_2.b()
    }
}

fun CancellableContinuation<*>.cancelSafely(cause: Throwable? = null) {
    if (isCancelled) {
        return
    }
    cancel(cause)
}

/** [resumeSafely] in the form that callers name: `ContinuationUtils.resumeSafely(continuation, value)`. */
object ContinuationUtils {
    fun <T> resumeSafely(continuation: Continuation<T>, value: T) = continuation.resumeSafely(value)
}
