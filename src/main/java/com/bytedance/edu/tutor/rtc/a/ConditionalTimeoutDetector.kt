/*
 * Runs a one-shot timeout check in the given coroutine scope: start waits timeoutMillis, then
 * calls timeoutCallback only if condition is still true at that moment. Each start cancels the
 * pending check, so repeated calls push the deadline back.
 */
package com.bytedance.edu.tutor.rtc.a

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ConditionalTimeoutDetector(
    private val scope: CoroutineScope,
    private val timeoutMillis: Long,
    private val condition: () -> Boolean,
    private val timeoutCallback: TimeoutCallback
) {
    private var job: Job? = null

    /**
     * 启动或重置超时巡检
     *
     * 该方法会取消之前的巡检任务（如果有），并启动一个新的协程任务
     * 在指定的超时时间后检查条件是否依然为真，如果为真则执行超时回调
     */
    fun start() {
        cancel()
        job = scope.launch {
            delay(timeoutMillis)
            if (isActive && condition()) {
                timeoutCallback.onTimeout()
            }
        }
    }

    /**
     * 取消巡检
     */
    fun cancel() {
        job?.cancel()
        job = null
    }
}
