/*
 * Runs a block only when more than intervalMillis has passed on the elapsed-realtime clock since
 * the last completed run.
 */
package com.valreria.im.internal.network.link.impl.sami

import android.os.SystemClock

internal class ThrottledRunner(private val intervalMillis: Long) {
    private var lastRunTime: Long = -1

    fun runThrottled(block: () -> Unit) {
        val currentTime = SystemClock.elapsedRealtime()
        val lastRunTimeTemp = lastRunTime
        // With an interval of 500 and a last run at 1000, a call at 1400 is skipped and one at
        // 1501 runs. lastRunTime is set only after block returns, so a block that throws does not
        // start the interval.
        if (currentTime - lastRunTimeTemp > intervalMillis) {
            block()
            lastRunTime = currentTime
        }
    }
}
