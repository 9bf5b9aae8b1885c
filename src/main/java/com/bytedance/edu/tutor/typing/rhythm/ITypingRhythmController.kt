/*
 * Contract for choosing each next typing beat, meaning how many characters to type and how long to
 * pause, from cursor, end and previous beat.
 */
package com.bytedance.edu.tutor.typing.rhythm

import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus

interface ITypingRhythmController {
    data class Beat(val step: Int = 1 /* 打出step个字符 */, val time: Long = 20L /* 停顿20ms后再打下一拍*/)

    /**
     * 根据 [current] [end] 的控制 [Beat]
     */
    fun nextBeat(current: Int, end: Int, lastBeat: Beat, streamStatus: TypingStreamStatus): Beat
}
