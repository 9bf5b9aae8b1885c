/*
 * Holds the AI lesson speed options; @Keep stops code shrinkers from renaming or removing it.
 */
package com.bytedance.edu.tutor.ai_lesson

import androidx.annotation.Keep
import com.bytedance.edu.tutor.settings.LiveTutorSpeedItem

@Keep
data class AILessonSettingsConfig(
    val speedList: List<LiveTutorSpeedItem>,
)
