/*
 * Returns SystemClock.elapsedRealtime(), the milliseconds since boot including deep sleep, between
 * paired collector calls.
 */
package com.valreria.im.internal.network.timing

import android.os.SystemClock
import com.bytedance.frameworks.apm.trace.MethodCollector

object ElapsedTime {
    fun elapsedRealtime(): Long {
        MethodCollector.i(51158)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        MethodCollector.o(51158)
        return elapsedRealtime
    }
}
