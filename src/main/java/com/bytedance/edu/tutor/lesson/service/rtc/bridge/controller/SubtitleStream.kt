/*
 * Wraps an audio extra and a clear-subtitles message in one value. Both default to null, so
 * either, both or neither may be set, and @Keep stops shrinking tools from removing or renaming
 * it.
 */
package com.bytedance.edu.tutor.lesson.service.rtc.bridge.controller

import androidx.annotation.Keep
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonAudioExtra
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonClearSubtitlesMsg

@Keep
data class SubtitleStream(val audioExtra: AiLessonAudioExtra? = null, val clearSubtitleMsg: AiLessonClearSubtitlesMsg? = null)
