/*
 * Text state for streaming: text and latestText start empty, eventId at 0, isStreaming false.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.model

import androidx.annotation.Keep

@Keep
data class WrongBookStreamingTextUiModel(
    val text: String = "",
    val latestText: String = "",
    val eventId: Int = 0,
    val isStreaming: Boolean = false,
)
