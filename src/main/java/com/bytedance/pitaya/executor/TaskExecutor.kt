/*
 * Executor that also reports its backlog and builds named threads on request.
 */
package com.bytedance.pitaya.executor

import java.util.concurrent.Executor

interface TaskExecutor : Executor {

    fun queueSize(): Int

    fun createThread(threadName: String, runnable: Runnable): Thread?
}
