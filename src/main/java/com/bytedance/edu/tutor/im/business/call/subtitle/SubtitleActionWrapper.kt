/*
 * Pairs a subtitle action with start and end indexes, both -1 unless given.
 */
package com.bytedance.edu.tutor.im.business.call.subtitle

import com.valreria.audio.call.subtitle.SubtitleAction

data class SubtitleActionWrapper(
    val action: SubtitleAction,
    val startIndex: Int = -1,
    val endIndex: Int = -1
)
