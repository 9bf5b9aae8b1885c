/*
 * Runs a block at most once per interval, measured on the monotonic elapsed-realtime clock.
 */
package com.valreria.audio.call.log

import android.os.SystemClock

class Throttler(
    private val intervalMs: Long,
) {
    private var lastRunMillis: Long = -1

    fun runThrottled(block: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        // The -1 start lets the first call run, and a gap exactly equal to the interval is
        // skipped.
        if (now - lastRunMillis > intervalMs) {
            block()
            lastRunMillis = now
        }
    }
}
