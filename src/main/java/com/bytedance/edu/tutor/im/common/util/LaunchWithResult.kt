package com.bytedance.edu.tutor.im.common.util

import com.bytedance.edu.tutor.framework.base.vm.launchSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/** Runs [block] on the IO dispatcher and hands its result to [onResult] on the main thread. */
fun <T> CoroutineScope.launchWithResult(block: suspend () -> T, onResult: (T) -> Unit): Job = launchSafely(Dispatchers.Main) {
    val result = withContext(Dispatchers.IO) { block() }
    onResult(result)
}
