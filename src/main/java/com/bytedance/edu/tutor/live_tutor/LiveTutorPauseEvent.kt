/*
 * Describes a pause or resume of the tutor with its reason; the extension properties test the
 * reason against ImageSearch and PauseContinueButton.
 */
package com.bytedance.edu.tutor.live_tutor

import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlReason

data class LiveTutorPauseEvent(
    val pauseStatus: Boolean,
    val autoResume: Boolean = false,
    val pauseReason: ControlReason? = null,
    var containsProactive: Boolean = false
)

val LiveTutorPauseEvent.isImageSearchPause: Boolean
    get() = (pauseReason ==  ControlReason.ImageSearch)

val LiveTutorPauseEvent.isPauseContinuePause: Boolean
    get() = (pauseReason ==  ControlReason.PauseContinueButton)
