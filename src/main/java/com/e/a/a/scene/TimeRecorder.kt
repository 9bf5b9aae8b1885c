/*
 * Measures one interval on the elapsed-since-boot clock in milliseconds. start resets the end time
 * and duration, and stop sets the end time and computes the duration.
 */
package com.e.a.a.scene

import android.os.SystemClock
import com.e.a.report.internal.QualityLogger

/**
 * 时长记录器
 */
class TimeRecorder {

    @Volatile
    private var running = false

    @Volatile
    var startTime = 0L

    @Volatile
    var endTime = 0L

    @Volatile
    var duration = 0L

    @Synchronized
    fun start() {
        running = true
        startTime = SystemClock.elapsedRealtime()
        duration = 0L
        endTime = 0L
    }

    @Synchronized
    fun stop() {
        endTime = SystemClock.elapsedRealtime()
        // Example: start at 1000 and stop at 1750 gives 750. A stop without a running start,
        // including a second stop, records endTime but gives 0.
        duration = if (running) endTime - startTime else {
            QualityLogger.logError("duration calculate has wrong, " +
                    "startTime should greater than 0, you should call start at first")
            0L
        }
        running = false
    }
}
