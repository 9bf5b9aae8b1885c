/*
 * Picks an adaptive pause between single-character beats from how far the cursor trails the end,
 * using streaming settings read once at construction.
 */
package com.bytedance.edu.tutor.typing.rhythm

import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.news.common.settings.f
import com.edu.tutor.guix.settings.StreamingConfigSettingsData
import com.edu.tutor.guix.settings.TutorStreamingSettings
import com.ss.android.agilelogger.ALog

class TypingRhythmControllerImpl : ITypingRhythmController {
    /**
     * A default StreamingConfigSettingsData stands in when the settings hold no data.
     */
    private val settings = f.a(TutorStreamingSettings::class.java).let{
        it.settingsData ?: StreamingConfigSettingsData()
    }
    override fun nextBeat(current: Int, end: Int, lastBeat: ITypingRhythmController.Beat, streamStatus: TypingStreamStatus): ITypingRhythmController.Beat {
        val delay = computeInterval(current, end, lastBeat.time.toFloat(), streamStatus == TypingStreamStatus.Finish).toLong()
        ALog.d(TAG, "nextDelay: $delay.")
        return ITypingRhythmController.Beat(1, delay)
    }

    private fun computeInterval(current: Int, end: Int, t1: Float, isFinish: Boolean): Float {
        val defaultInterval = settings.typingDefaultInterval
        // A finished stream, or no text beyond the cursor, always gets the fixed default interval.
        if (end >= current + 1 && !isFinish) {
            val maxInterval = settings.typingMaxInterval
            val minInterval = settings.typingMinInterval
            val m = settings.typingAcceleration * ((end - (current + 1)) - settings.typingBalanceDistance)
            // Example: t1 = 20 ms and m = 0.001 give 20 / (0.4 + 1) ≈ 14.3 ms, so a backlog above
            // the balance distance shortens the pause and one below it lengthens it.
            val value = t1 / (m * t1 * t1 + 1)
            ALog.d(TAG, "acceleration is $m, current: $current, end: $end, t1: $t1.")
            return when {
                // A negative value comes from m * t1² falling below -1, that is, a backlog far
                // under the balance distance, so the slowest interval is used.
                value < 0 -> maxInterval
                else -> value.coerceAtLeast(minInterval).coerceAtMost(maxInterval)
            }
        } else {
            return defaultInterval
        }
    }

    companion object {
        private const val TAG = "TypingRhythmControllerImpl"
    }
}
