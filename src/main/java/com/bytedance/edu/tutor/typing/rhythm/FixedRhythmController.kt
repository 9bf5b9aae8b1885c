/*
 * Supplies a constant rhythm: each beat types one character and then pauses 20 ms, whatever the
 * position, previous beat or stream status.
 */
package com.bytedance.edu.tutor.typing.rhythm

import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus

class FixedRhythmController : ITypingRhythmController {
    override fun nextBeat(
        current: Int,
        end: Int,
        lastBeat: ITypingRhythmController.Beat,
        streamStatus: TypingStreamStatus,
    ): ITypingRhythmController.Beat {
        return ITypingRhythmController.Beat(1, 20L)
    }

}
