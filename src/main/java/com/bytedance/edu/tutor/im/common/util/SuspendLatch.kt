/*
 * Lets coroutines suspend until a subclass condition holds: await checks it under the mutex and,
 * if false, parks the caller in a lazily created list that releaseWaiters later resumes with true.
 */
package com.bytedance.edu.tutor.im.common.util

import com.bytedance.edu.tutor.coroutine.ContinuationUtils
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import java.util.Collections
import kotlin.coroutines.Continuation

abstract class SuspendLatch(val latchName: String) {

    @Volatile
    private var waitingTasks: MutableList<Continuation<Boolean>>? = null
    val mutex = Mutex()

    suspend fun await() {
        ALog.i("SuspendBoolLatch", "[$latchName] await latch")
        mutex.lock()
        if (checkCondition()) {
            // 条件已满足，无需等待
            mutex.unlock()
            return
        }
        // The mutex stays locked from the check until the continuation is stored, so another await
        // cannot interleave between them.
        suspendCancellableCoroutine<Boolean> { continuation ->
            getWaitingTasks().add(continuation)
            mutex.unlock()
        }
    }

    protected abstract suspend fun checkCondition(): Boolean

    protected fun releaseWaiters() {
        waitingTasks?.let {
            resumeAll(it, true)
        }
    }

    fun getWaitingTasks(): MutableList<Continuation<Boolean>> {
        // Created on first use; the synchronized wrapper guards add and clear against concurrent
        // callers.
        return waitingTasks ?: Collections.synchronizedList(mutableListOf<Continuation<Boolean>>()).also { waitingTasks = it }
    }

    private fun resumeAll(tasks: MutableList<Continuation<Boolean>>, value: Boolean) {
        // Snapshot then clear, so the list is already empty before any continuation resumes.
        val waitings = tasks.toList()
        tasks.clear()
        waitings.forEach {
            ContinuationUtils.resumeSafely(it, value)
        }
    }
}
