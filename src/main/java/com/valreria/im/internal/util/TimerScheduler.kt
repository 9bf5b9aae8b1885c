/*
 * Runs delayed tasks on one lazily created background thread named flow-av-sdk-timer, so tasks run
 * one at a time and a slow task delays those after it.
 */
package com.valreria.im.internal.util

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

internal object TimerScheduler{
    private val executor: ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable, "flow-av-sdk-timer")
        }
    }


    /**
     * The returned future can cancel the task before it runs; the executor thread is created on
     * the first call.
     */
    fun schedule2(delay: Long, unit: TimeUnit, task: Runnable): ScheduledFuture<*> {
        return executor.schedule(task, delay, unit)
    }
}
