/*
 * Snapshot of the settings panel: available speeds, the subtitle switch, the interaction mode and
 * the memory state.
 */
package com.bytedance.edu.tutor.live_tutor

import com.bytedance.edu.tutor.settings.SpeedPair
import hippo.api.ai_tutor.biz.kotlin.InteractionMode
import hippo.api.ai_tutor.biz.kotlin.MemoryState

data class LiveTutorSettingsConfig(
    val speedList: List<SpeedPair>,
    val currentSubtitleSwitch: Boolean,
    val currentMode: InteractionMode,
    val currentMemoryState: MemoryState
)
