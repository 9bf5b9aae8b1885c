package com.bytedance.edu.tutor.coroutine

import kotlin.coroutines.Continuation

/** [resumeSafely] under the name that chat callers use: skipped once the continuation is done. */
fun <T> Continuation<T>.safeResume(value: T) = resumeSafely(value)

/** [safeResume] in the form `CoroutineUtils.safeResume(continuation, value)`. */
object CoroutineUtils {
    fun <T> safeResume(continuation: Continuation<T>, value: T) = continuation.safeResume(value)
}
