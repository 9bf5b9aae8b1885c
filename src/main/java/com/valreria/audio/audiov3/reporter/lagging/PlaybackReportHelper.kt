/*
 * Collects playback stutter statistics in a process-wide singleton and hands them to a
 * PlaybackReporter as a map. setLagLevel opens a measuring window by recording the start time.
 * Each addSeriousLag or addNormalLag call appends one stall to a queue and a running total. report
 * derives totals, counts and a rate over the window, logs the details and clears the counters.
 */
package com.valreria.audio.audiov3.reporter.lagging

import com.valreria.audio.audiov3.log.AudioLog
import java.util.concurrent.ConcurrentLinkedDeque

object PlaybackReportHelper {
    private var seriousLagDuration = 0
    private var normalLagDuration = 0
    private var lastLagTime: Long = 0
    private var lagLevel = 0
    private var startTime = 0L

    // 每个元素为一次卡顿的持续时间
    private val seriousLagQueue: ConcurrentLinkedDeque<Long> = ConcurrentLinkedDeque()
    private val normalLagQueue: ConcurrentLinkedDeque<Long> = ConcurrentLinkedDeque()

    fun setLagLevel(level: Int) {
        lagLevel = level
        startTime = System.currentTimeMillis()
    }

    fun addSeriousLag(elapsedTime: Long) {
        seriousLagQueue.add(elapsedTime)
        seriousLagDuration += elapsedTime.toInt()
    }

    fun addNormalLag(elapsedTime: Long) {
        normalLagQueue.add(elapsedTime)
        normalLagDuration += elapsedTime.toInt()
    }

    fun report(reporter: PlaybackReporter?) {
        // If setLagLevel was never called, startTime is 0, so this becomes the full epoch time in
        // milliseconds.
        val totalDuration = System.currentTimeMillis() - startTime
        reporter?.onReport(
            mapOf(
                "total_tts_time" to totalDuration,
                "total_ser_lag_duration" to seriousLagDuration.toLong(),
                "total_nor_lag_duration" to normalLagDuration.toLong(),
                "total_ser_lag_times" to seriousLagQueue.size.toLong(),
                "total_nor_lag_times" to normalLagQueue.size.toLong(),
                "hundred_millisecond_stutter_rate" to if (totalDuration == 0L) {
                    // Avoids division by zero when report runs in the same millisecond as
                    // setLagLevel. Otherwise, 300 ms serious plus 200 ms normal over 5000 ms gives
                    // 500 * 100 / 5000 = 10, with integer division truncating.
                    0L
                } else {
                    (seriousLagDuration.toLong() + normalLagDuration) * 100 / totalDuration
                }
            )
        )
        AudioLog.d(
            "LaggingReporter",
            "report TTS total duration: $totalDuration, total count is: ${normalLagQueue.size + seriousLagQueue.size} detail data [mSeriousLagQueue] is: $seriousLagQueue, [mNormalLagQueue] is: $normalLagQueue"
        )
        // Resets totals and queues but not startTime or lagLevel, so the next report still
        // measures from the last setLagLevel call.
        seriousLagDuration = 0
        normalLagDuration = 0
        lastLagTime = 0
        seriousLagQueue.clear()
        normalLagQueue.clear()
    }

    interface PlaybackReporter {
        fun onReport(data: Map<String, Long>)
    }
}
