/*
 * Implementers write only the five tab-named methods; the overrides at the bottom supply each
 * LiveTutorSettingsListener method by calling one of them with the same argument.
 */
package com.bytedance.edu.tutor.tab.tutor

import com.bytedance.edu.tutor.live_tutor.LiveTutorSettingsConfig
import com.bytedance.edu.tutor.live_tutor.LiveTutorSettingsListener
import com.bytedance.edu.tutor.settings.SpeedPair
import hippo.api.ai_tutor.biz.kotlin.InteractionMode

/**
 * The tutor tab's view of the live tutor settings dialog: each dialog callback is handed on to the
 * event the tab names.
 */
interface SettingsListener : LiveTutorSettingsListener {
    fun onMemorySwitchChanged(isOn: Boolean)
    fun onSettingsShown(config: LiveTutorSettingsConfig)
    fun onSpeedChanged(speed: SpeedPair, onSpeedChangedDone: (SpeedPair) -> Unit)
    fun onSubtitleSwitchChanged(value: Boolean)
    fun onInteractionModeChanged(newMode: InteractionMode)

    /**
     * The visibility flag reaches the tab as the memory switch state, and the enabled flag reaches
     * it as the subtitle switch state.
     */
    override fun setVisible(visible: Boolean) = onMemorySwitchChanged(visible)
    override fun setEnabled(enabled: Boolean) = onSubtitleSwitchChanged(enabled)
    override fun applySettings(config: LiveTutorSettingsConfig) = onSettingsShown(config)
    override fun setInteractionMode(mode: InteractionMode) = onInteractionModeChanged(mode)
    /**
     * The dialog's completion callback is passed on unchanged as onSpeedChangedDone.
     */
    override fun selectSpeed(speedPair: SpeedPair, onSelected: (SpeedPair) -> Unit) = onSpeedChanged(speedPair, onSelected)
}
