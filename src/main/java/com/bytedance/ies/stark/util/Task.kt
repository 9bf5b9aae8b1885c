/*
 * Hands lambdas to ThreadUtils. execute queues on the single pool, executeIO queues on the IO
 * pool, and runOnUiThread passes the work to ThreadUtils for UI-thread dispatch.
 */
package com.bytedance.ies.stark.util

import com.bytedance.frameworks.apm.trace.MethodCollector

object Task {
    fun execute(runnable: () -> Unit) {
        MethodCollector.i(34405)
        ThreadUtils.getSinglePool().execute(runnable)
        MethodCollector.o(34405)
    }

    fun runOnUiThread(runnable: () -> Unit) {
        MethodCollector.i(34408)
        ThreadUtils.runOnUiThread(runnable)
        MethodCollector.o(34408)
    }

    fun executeIO(runnable: () -> Unit) {
        MethodCollector.i(34497)
        ThreadUtils.getIoPool().execute(runnable)
        MethodCollector.o(34497)
    }


}
