/*
 * Pairs optional audio extras with an optional subtitle-clear message, and both default to null.
 */
package com.bytedance.edu.tutor.rtc.interfaces

import hippo.message.ai_tutor_rtc_protocol.kotlin.AudioExtraV2
import hippo.message.ai_tutor_rtc_protocol.kotlin.ClearSubtitleMsg

data class SubtitleStream(
    val audioExtra: AudioExtraV2? = null,
    val clearSubtitleMsg: ClearSubtitleMsg? = null
)
