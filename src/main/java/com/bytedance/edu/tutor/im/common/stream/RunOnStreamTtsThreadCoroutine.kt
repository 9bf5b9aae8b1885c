/*
 * Logs an error-level marker, then runs the block inline in the current coroutine.
 */
package com.bytedance.edu.tutor.im.common.stream

import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.runOnStreamTTSThread(block: suspend () -> Unit) {
    ALog.e("runOnStreamTTSThread", "post任务执行")
    block()
}
