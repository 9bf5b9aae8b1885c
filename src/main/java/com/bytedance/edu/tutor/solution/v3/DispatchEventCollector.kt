/*
 * Holds a suspend block; each run call invokes it again in the caller's coroutine.
 */
package com.bytedance.edu.tutor.solution.v3

// 在协程中执行分发的事件
private class DispatchEventCollector(
    val block: suspend () -> Unit
) {
    suspend fun run() {
        block()
    }

}
