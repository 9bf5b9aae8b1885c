package com.bytedance.edu.tutor.livetutor.service.rtc.bridge.controller

import androidx.annotation.Keep
import hippo.message.ai_tutor_rtc_protocol.kotlin.AudioExtraV2
import hippo.message.ai_tutor_rtc_protocol.kotlin.ClearSubtitleMsg

/**
 * 字幕流
 */
@Keep
data class SubtitleStream(
    val audioExtra: AudioExtraV2? = null,

    val clearSubtitleMsg: ClearSubtitleMsg? = null
)
