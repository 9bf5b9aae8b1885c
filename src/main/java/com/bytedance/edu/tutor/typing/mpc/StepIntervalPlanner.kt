package com.bytedance.edu.tutor.typing.mpc

/**
 * 规划step/间隔的辅助类, 可复用 MPCTypingController.
 */
class StepIntervalPlanner(
        val mpcController: MPCTypingController,
        private val defaultStep: Int = 1,
        private val defaultInterval: Long = 20L
) {

    var lastOutput: MPCTypingController.MPCOutput? = null
        private set

    fun plan(observedStep: Int, pendingChars: Int, streamingDelay: Long): Pair<Int, Long> {
        // The input rate is passed as 0.0; decideOutput predicts the rate from the recorded chunks.
        val cState = MPCTypingController.MPCState(
                bufferSize = pendingChars,
                inputRate = 0.0,
                currentStep = observedStep,
                currentInterval = streamingDelay
        )
        val out = mpcController.decideOutput(cState)
        // Kept so callers can read the whole decision, not just the returned pair.
        lastOutput = out
        return out.optimalStep to out.optimalInterval
    }
}
