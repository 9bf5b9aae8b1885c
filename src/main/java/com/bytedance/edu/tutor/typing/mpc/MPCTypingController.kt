/*
 * Decides how many characters to reveal per tick (step) and how many milliseconds to wait between
 * ticks (interval), using a small model-predictive search. Callers report each arriving chunk
 * through recordChunk and ask decideOutput for a setting. decideOutput estimates the arrival pace
 * from the recorded window, scores a grid of step and interval pairs around the current setting,
 * then blends the winner toward the current values according to how full the buffer is. The event
 * window, the last update time and the passed-in config are mutable state held by each instance.
 */
package com.bytedance.edu.tutor.typing.mpc

import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.news.common.settings.f
import com.ss.android.agilelogger.ALog
import kotlin.math.max
import kotlin.math.min

class MPCTypingController(private val config: MPCConfig) {

    private val settingsData = f.a(TutorSolutionSettings::class.java).settingsData

    /**
     * Writes the settings into the caller's config object, so the caller sees these values too;
     * when the settings are null, maxTypingInterval falls back to 60 here rather than the
     * constructor default of 40.
     */
    init {
        config.maxTypingStep = settingsData?.maxStep ?: 20
        config.interruptionWeight = settingsData?.interruptionWeight?:0.4
        config.efficiencyWeight = settingsData?.efficiencyWeight?:0.6
        config.maxTypingInterval = settingsData?.maxTypingInterval ?: 60
        config.minTypingInterval = settingsData?.minTypingInterval ?: 16
        ALog.d("MPCConfig","MPCConfig: $config")
    }

    /**
     * Intervals and updateInterval are in milliseconds, matching System.currentTimeMillis
     * differences; the buffer thresholds split buffer sizes into the low, ideal and high bands
     * used below.
     */
    data class MPCConfig(
        val enabled: Boolean = true,
        val updateInterval: Long = 50L,
        val historyWindowSize: Int = 20,
        val predictHorizon: Int = 5,

        val minTypingStep: Int = 1,
        var maxTypingStep: Int = 20,
        var minTypingInterval: Long = 16L,
        var maxTypingInterval: Long = 40L,

        var interruptionWeight: Double = 0.4,
        var efficiencyWeight: Double = 0.6,

        val bufferLowThreshold: Int = 5,
        val bufferHighThreshold: Int = 20,
        val bufferIdealMin: Int = 8,
        val bufferIdealMax: Int = 15
    )

    data class MPCState(
        val bufferSize: Int,
        val inputRate: Double,
        val currentStep: Int,
        val currentInterval: Long
    )

    /**
     * confidence is 0.0 whenever the controller skipped the computation and echoed the caller's
     * current setting.
     */
    data class MPCOutput(
        val optimalStep: Int,
        val optimalInterval: Long,
        val confidence: Double,
        val reason: String
    )

    data class Prediction(
        val rate: Double,
        val arrivalInterval: Double
    )

    data class ChunkEvent(
        val timestamp: Long,
        val size: Int,
        val renderTime: Long = 0
    )

    /**
     * Sliding window, oldest first, holding at most historyWindowSize events.
     */
    private val chunkEvents = mutableListOf<ChunkEvent>()

    private var lastUpdateTime = 0L
    private val recentTimestamps = mutableListOf<Long>()

    /**
     * Returns the current setting unchanged until there is enough history and at least
     * updateInterval ms have passed since the last real computation.
     */
    fun decideOutput(state: MPCState): MPCOutput {
        if (!config.enabled || !hasEnoughHistory()) {
            return MPCOutput(
                optimalStep = state.currentStep,
                optimalInterval = state.currentInterval,
                confidence = 0.0,
                reason = "MPC未启用或历史数据不足"
            )
        }

        val currentTime = System.currentTimeMillis()
        if (currentTime - lastUpdateTime < config.updateInterval) {
            return MPCOutput(
                optimalStep = state.currentStep,
                optimalInterval = state.currentInterval,
                confidence = 0.0,
                reason = "更新间隔未到"
            )
        }
        // Set only after the gate passes, so rejected calls do not push the next computation
        // further back.
        lastUpdateTime = currentTime

        val prediction = predict()

        val candidates = generateCandidates(state)
        var bestScore = Double.MAX_VALUE
        var bestStep = state.currentStep
        var bestInterval = state.currentInterval

        // A strict less-than keeps the first of any equal-cost candidates; if the list is empty,
        // the current setting stays the best.
        for ((step, interval) in candidates) {
            val score = evaluateCandidate(step, interval, prediction, state.bufferSize)
            if (score < bestScore) {
                bestScore = score
                bestStep = step
                bestInterval = interval
            }
        }
        val (finalStep, finalInterval, reason) = selectAdjustment(
            state, bestStep, bestInterval, prediction.rate
        )

        val confidence = computeConfidence(state, prediction.rate)

        return MPCOutput(
            optimalStep = finalStep,
            optimalInterval = finalInterval,
            confidence = confidence,
            reason = reason
        )
    }

    /**
     * Example: three chunks of size 5 at 0, 100 and 200 ms with no render time give a rate of
     * 15/200 = 0.075 and an arrivalInterval of 200/2 = 100.
     */
    private fun predict(): Prediction {
        if (chunkEvents.size < 2) {
            return Prediction(rate = 0.1, arrivalInterval = 100.0)
        }

        val recentEvents = chunkEvents.takeLast(config.historyWindowSize)
        val totalSize = recentEvents.sumOf { it.size }
        val startTime = recentEvents.first().timestamp
        val endTime = recentEvents.last().timestamp
        val duration = endTime - startTime
        val totalRenderTime = recentEvents.sumOf { it.renderTime }

        // Also catches a window whose events share one millisecond, which would otherwise divide
        // by zero below.
        if (duration <= 0 || recentEvents.size < 2) {
            return Prediction(rate = 0.1, arrivalInterval = 100.0)
        }

        val inputRate = totalSize.toDouble() / (duration + totalRenderTime)
        val avgInterval = (duration.toDouble() / (recentEvents.size - 1)) + (totalRenderTime.toDouble() / recentEvents.size)

        return Prediction(
            rate = inputRate,
            arrivalInterval = avgInterval.coerceAtLeast(16.0)
        )
    }

    private fun generateCandidates(state: MPCState): List<Pair<Int, Long>> {
        val candidates = mutableListOf<Pair<Int, Long>>()

        val stepRange = when {
            // Low buffer allows only small steps, capped at 4; if currentStep is 6 or more, this
            // range is empty and no candidates result.
            state.bufferSize < config.bufferLowThreshold -> {
                max(1, state.currentStep - 1)..min(4, state.currentStep + 2)
            }
            // High buffer allows any step up to the buffer size, paired only with 16 ms, which
            // survives the filter only if minTypingInterval is at most 16.
            state.bufferSize > config.bufferHighThreshold -> {
                1..min(state.bufferSize, config.maxTypingStep)
            }
            else -> {
                max(1, state.currentStep - 2)..min(config.maxTypingStep, state.currentStep + 3)
            }
        }

        val intervalRange = when {
            state.bufferSize < config.bufferLowThreshold -> {
                listOf(
                    max(config.minTypingInterval, (state.currentInterval * 0.9).toLong()),
                    state.currentInterval,
                    min(config.maxTypingInterval, (state.currentInterval * 1.2).toLong())
                )
            }
            state.bufferSize > config.bufferHighThreshold -> {
                listOf(16L)
            }
            else -> {
                // Middle band tries five intervals from 0.8x to 1.3x the current one; only the two
                // ends are clamped here, and the final filter drops the rest if they fall out of
                // range.
                listOf(
                    max(config.minTypingInterval, (state.currentInterval * 0.8).toLong()),
                    (state.currentInterval * 0.9).toLong(),
                    state.currentInterval,
                    (state.currentInterval * 1.1).toLong(),
                    min(config.maxTypingInterval, (state.currentInterval * 1.3).toLong())
                )
            }
        }

        for (step in stepRange) {
            for (interval in intervalRange) {
                candidates.add(Pair(step, interval))
            }
        }

        return candidates.filter { (step, interval) ->
            step in config.minTypingStep..config.maxTypingStep &&
                    interval in config.minTypingInterval..config.maxTypingInterval
        }
    }

    // Lower cost is better: weighted interruption risk minus weighted typing speed.
    private fun evaluateCandidate(
        step: Int,
        interval: Long,
        prediction: Prediction,
        bufferSize: Int
    ): Double {
        // Milliseconds needed to empty the buffer at this setting; for example, 10 buffered at
        // step 2 every 30 ms gives 150.
        val drainTime = bufferSize.toDouble() / step.toDouble() * interval.toDouble()
        val predictRate = prediction.arrivalInterval

        // Risk is nonzero only when the next chunk is expected after the buffer runs dry, and it
        // is scaled by arrivalInterval into the range 0 to 1.
        val interruptionRisk = (predictRate - drainTime).coerceAtLeast(0.0)
        val normalizedInterruptionRisk = if (predictRate > 0) {
            (interruptionRisk / predictRate).coerceIn(0.0, 1.0)
        } else if (interruptionRisk > 0) {
            1.0
        } else {
            0.0
        }

        // Example: step 2 at 30 ms gives 2000/30 - 50 ≈ 16.7; with bufferSize 10 and
        // minTypingInterval 16 the ceiling is 575, so efficiency ≈ 0.029 and cost ≈ -0.017 when
        // risk is 0.
        val typingSpeed = step * 1000.0 / interval - 50.0
        val maxTypingSpeed = bufferSize * 1000.0 / config.minTypingInterval - 50.0
        val efficiencyScore = (typingSpeed / maxTypingSpeed).coerceIn(0.0, 1.0)

        val cost = config.interruptionWeight * normalizedInterruptionRisk -
                config.efficiencyWeight * efficiencyScore

        return cost
    }

    /**
     * Turns the search winner into the returned setting, checking the empty-buffer, near-empty,
     * ample and normal cases in that order.
     */
    private fun selectAdjustment(
        state: MPCState,
        bestStep: Int,
        bestInterval: Long,
        predictedRate: Double
    ): Triple<Int, Long, String> {
        if (predictedRate > 0.0) {
            val currentStep = state.currentStep
            val currentInterval = state.currentInterval
        }

        // An empty buffer ignores the search result and returns step 1 with double the current
        // interval, capped at maxTypingInterval.
        if(state.bufferSize == 0){
            val inter = min(config.maxTypingInterval,state.currentInterval * 2)
            return Triple(1,inter,"断流紧急降速")
        }

        // Roughly the amount expected to arrive over two current intervals, floored at 4; for
        // example, an interval of 40 ms and a rate of 0.075 give 6.
        val criticalThreshold = maxOf(4, (state.currentInterval * predictedRate * 2).toInt())

        if (state.bufferSize <= criticalThreshold) {

            val safeStep = minOf(bestStep, max(1, state.currentStep))
            val safeInterval = maxOf(bestInterval, (state.currentInterval * 1.05).toLong())

            val smoothAlpha = 0.4
            // Blends 40% of the slower interval with 60% of the current one; for example, best 30
            // and current 40 give a safeInterval of 42, then 16.8 + 24 = 40.8, truncated to 40.
            val finalInterval = (safeInterval * smoothAlpha + state.currentInterval * (1 - smoothAlpha)).toLong()
                .coerceAtMost(config.maxTypingInterval)

            // Near starvation: fall back to a single character per tick
            return Triple(1, finalInterval, "断流预警保守调整,buffer:${state.bufferSize},bestStep:${bestStep},bestInterval:${bestInterval},riskThreshold:$criticalThreshold,速率:$predictedRate")

        } else if (state.bufferSize > 20) {
            // Weights the search result at 80%, and toInt truncates, so bestStep 5 over
            // currentStep 2 gives 4.6, which becomes 4.
            val smoothAlpha = 0.8
            val finalStep = (bestStep * smoothAlpha + state.currentStep * (1 - smoothAlpha)).toInt()
            val finalInterval = (bestInterval * smoothAlpha + state.currentInterval * (1 - smoothAlpha)).toLong()

            return Triple(finalStep, finalInterval, "缓冲区充足积极提速,buffer:${state.bufferSize},速率:$predictedRate")
        } else {
            // Weights the search result at 60%, so bestStep 4 over currentStep 2 gives 3.2, which
            // becomes 3; both values are then clamped to the configured limits.
            val smoothAlpha = 0.6
            val finalStep = (bestStep * smoothAlpha + state.currentStep * (1 - smoothAlpha)).toInt()
            val finalInterval = (bestInterval * smoothAlpha + state.currentInterval * (1 - smoothAlpha)).toLong()

            return Triple(
                finalStep.coerceIn(config.minTypingStep, config.maxTypingStep),
                finalInterval.coerceIn(config.minTypingInterval, config.maxTypingInterval),
                "正常MPC调整,bestStep:${bestStep},bestInterval:${bestInterval},buffer:${state.bufferSize},currentStep:${state.currentStep},速率:$predictedRate"
            )
        }
    }

    /**
     * Averages how full the history is with a buffer-band score; for example, 10 of 20 events and
     * a buffer of 10 give (0.5 + 1.0) / 2 = 0.75.
     */
    private fun computeConfidence(state: MPCState, predictedRate: Double): Double {
        val dataScore = minOf(1.0, chunkEvents.size.toDouble() / config.historyWindowSize)

        val bufferScore = when {
            // The bands are tested in order, so the ideal range takes priority; buffers outside it
            // but not low or very high score 0.7.
            state.bufferSize in config.bufferIdealMin..config.bufferIdealMax -> 1.0
            state.bufferSize < config.bufferLowThreshold -> 0.3
            state.bufferSize > config.bufferHighThreshold * 2 -> 0.5
            else -> 0.7
        }

        return (dataScore + bufferScore) / 2.0
    }

    private fun hasEnoughHistory(): Boolean {
        return chunkEvents.size >= 2 || recentTimestamps.size >= 2
    }

    /**
     * Stamps the event with the wall-clock time of the call, so it should be called as each chunk
     * arrives; events added here keep a renderTime of 0.
     */
    fun recordChunk(size: Int) {
        val timestamp = System.currentTimeMillis()
        chunkEvents.add(ChunkEvent(timestamp = timestamp, size = size))

        // Drops the oldest event once the window overflows, keeping the list at historyWindowSize.
        if (chunkEvents.size > config.historyWindowSize) {
            chunkEvents.removeAt(0)
        }
    }
}
