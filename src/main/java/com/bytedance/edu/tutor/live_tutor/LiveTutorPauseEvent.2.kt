package com.bytedance.edu.tutor.live_tutor

import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlReason

/**
 * True only for pauses caused by image search.
 */
val LiveTutorPauseEvent.isImageSearchPause: Boolean
    get() = (pauseReason ==  ControlReason.ImageSearch)

val LiveTutorPauseEvent.isPauseContinuePause: Boolean
    get() = (pauseReason ==  ControlReason.PauseContinueButton)
