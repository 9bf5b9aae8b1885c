package com.bytedance.edu.tutor.coroutine

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job

/** [resumeSafely] under the name that chat callers use: skipped once the continuation is done. */
fun <T> Continuation<T>.safeResume(value: T) = resumeSafely(value)

/** Cancels the job with a CancellationException that carries the reason. */
fun Job.cancelWithReason(reason: String) = cancel(CancellationException(reason))

/** [safeResume] in the form `CoroutineUtils.safeResume(continuation, value)`. */
object CoroutineUtils {
    fun <T> safeResume(continuation: Continuation<T>, value: T) = continuation.safeResume(value)
}
