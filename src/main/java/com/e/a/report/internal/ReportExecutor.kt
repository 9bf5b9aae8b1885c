/*
 * Keeps two separate single-thread executors: tasks on each run one at a time in submission order,
 * and a slow task on one never blocks the other.
 */
package com.e.a.report.internal

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object ReportExecutor {

    private val primaryExecutor: Executor = Executors.newSingleThreadExecutor()
    private val secondaryExecutor: Executor = Executors.newSingleThreadExecutor()

    /**
     * 在主上报线程中执行
     */
    fun executePrimary(runnable: Runnable) {
        primaryExecutor.execute(runnable)
    }

    /**
     * 在次上报线程中执行
     */
    fun executeSecondary(runnable: Runnable) {
        secondaryExecutor.execute(runnable)
    }
}
