/*
 * Callbacks for a live tutor settings panel, covering visibility, enabled state, config,
 * interaction mode, and speed choice reported back through a callback.
 */
package com.bytedance.edu.tutor.live_tutor

import com.bytedance.edu.tutor.settings.SpeedPair
import hippo.api.ai_tutor.biz.kotlin.InteractionMode

interface LiveTutorSettingsListener {
    fun setVisible(visible: Boolean)
    fun setEnabled(enabled: Boolean)
    fun applySettings(config: LiveTutorSettingsConfig)
    fun setInteractionMode(mode: InteractionMode)
    fun selectSpeed(speedPair: SpeedPair, onSelected: (SpeedPair) -> Unit)
}
