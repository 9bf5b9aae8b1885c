/*
 * Scores a typing run from (time, second, third) samples. It finds stalls where the second value
 * stays unchanged and computes a speed score as the time-weighted ratio of the second to the third
 * values. A fluency score comes from the share of time spent stalled. The two scores are blended
 * 60/40, logged and reported as a trace event.
 */
package com.bytedance.edu.tutor.typing.mpc

import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.ss.android.agilelogger.ALog
import kotlin.math.max

object TypingScoreCalculator {

    fun calculate(
            actualData: List<Triple<Long, Int, Int>>,
            isNew: Boolean,
            strategy: TypingStrategy
    ): PerformanceReport {
        val stats = detectStutters(actualData)
        val speedScore = calcSpeedScore(actualData)
        val fluencyScore = calcFluencyScore(actualData, stats)
        // For example, a speed of 80 and a fluency of 50 give 0.6*80+0.4*50=68.
        val overallScore = 0.6 * speedScore + 0.4 * fluencyScore

        ALog.e("cb_test", "flowScore:$speedScore,fluencyScore:$fluencyScore,overallScore:$overallScore,isNew:$isNew,strategy:$strategy")

        SceneTraceManager.reportEvent("streaming_typing_score", mapOf(
                "is_new" to isNew,
                "strategy" to strategy.value,
                "overall_score" to overallScore,
                "speed_score" to speedScore,
                "fluency_score" to fluencyScore
        ))

        return PerformanceReport(overallScore, speedScore, fluencyScore, stats)
    }

    private fun calcSpeedScore(list: List<Triple<Long, Int, Int>>): Double {
        // Fewer than two samples leave no interval to weigh, so a full score is returned.
        if (list.size < 2) return 100.0

        var numerator = 0.0
        var denominator = 0.0
        // This is trapezoid integration over time: each interval adds the mean of its two
        // endpoints times its length. For samples (0,0,2) and (100,4,4), the numerator is
        // 2*100=200 and the denominator 3*100=300, giving 66.7. The score can pass 100 when the
        // second values exceed the third.
        for (i in 1 until list.size) {
            val dt = (list[i].first - list[i - 1].first).toDouble()
            numerator += ((list[i - 1].second + list[i].second) / 2.0) * dt
            denominator += ((list[i - 1].third + list[i].third) / 2.0) * dt
        }

        // A zero denominator, from all-zero third values or no elapsed time, returns 100 instead
        // of dividing by zero.
        return if (denominator == 0.0) 100.0 else (numerator / denominator) * 100
    }

    private fun calcFluencyScore(
            list: List<Triple<Long, Int, Int>>,
            stats: StutterStats
    ): Double {
        if (list.size < 2) return 100.0

        val totalDur = list.last().first - list.first().first
        // A non-positive span, from equal or decreasing timestamps, returns 100 instead of
        // dividing by zero or by a negative.
        if (totalDur <= 0) return 100.0

        // The result is clamped at 0; 300 of stutter in a 1000 span gives 70.
        return max(0.0, (1.0 - stats.totalDuration.toDouble() / totalDur) * 100)
    }

    private fun detectStutters(list: List<Triple<Long, Int, Int>>): StutterStats {
        if (list.size < 2) {
            return StutterStats(0, 0, 0)
        }

        var stutterCount = 0
        var totalStutterDuration = 0L
        var maxStutterDuration = 0L

        var i = 0
        // Scans runs of consecutive samples that share the same second value; a run longer than
        // 200 time units counts as one stutter.
        while (i < list.size - 1) {
            var j = i
            while (j + 1 < list.size && list[j + 1].second == list[i].second) {
                j++
            }

            if (i != j) {
                ALog.e("cb_test", "命中断流,curIndex:${list[i].second},i:$i,j:$j,duration:${list[j].first - list[i].first}")
                val duration = list[j].first - list[i].first
                // The duration runs from the first to the last sample of the run. Samples at 0,
                // 150 and 350 give 350, which counts, while a run ending at 200 does not.
                if (duration > 200) {
                    stutterCount++
                    totalStutterDuration += duration
                    maxStutterDuration = max(maxStutterDuration, duration)
                }

                // Jumping to the end of the run, followed by i++ below, starts the next scan at
                // the first differing sample, so each run is counted only once.
                i = j
            }

            i++
        }

        return StutterStats(
                stutterCount,
                totalStutterDuration,
                maxStutterDuration
        )
    }
}
