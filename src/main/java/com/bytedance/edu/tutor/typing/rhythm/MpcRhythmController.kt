/*
 * Hands beat planning to a StepIntervalPlanner built around an MPCTypingController; chunk sizes
 * reach that controller through recordChunkArrival, and each beat's step and pause are planned
 * from the remaining backlog.
 */
package com.bytedance.edu.tutor.typing.rhythm

import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.typing.mpc.MPCTypingController
import com.bytedance.edu.tutor.typing.mpc.StepIntervalPlanner
import com.ss.android.agilelogger.ALog

class MpcRhythmController: ITypingRhythmController {

    companion object

    private val typingController = StepIntervalPlanner(MPCTypingController(MPCTypingController.MPCConfig(true, 5L)))
    fun recordChunkArrival(chunk: Int) {
        ALog.e("dev_test", "recordChunkArrival")
        typingController.mpcController.recordChunk(chunk)
    }
    override fun nextBeat(current: Int, end: Int, lastBeat: ITypingRhythmController.Beat, streamStatus: TypingStreamStatus): ITypingRhythmController.Beat {
        // The backlog is end minus current; the planned step is narrowed to Int, and the planned
        // interval becomes the pause unchanged.
        val (s,t) = typingController.plan(lastBeat.step, end-current, lastBeat.time)
        return ITypingRhythmController.Beat(s.toInt(), t)
    }
}
