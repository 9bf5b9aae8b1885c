/*
 * Pause or resume state with an optional reason; only containsProactive can change after
 * construction.
 */
package com.bytedance.edu.tutor.ai_lesson

import androidx.annotation.Keep

@Keep
data class AILessonPauseEvent(
    val pauseStatus: Boolean,
    val pauseReason: PauseReason? = null,
    var containsProactive: Boolean = false,
)
