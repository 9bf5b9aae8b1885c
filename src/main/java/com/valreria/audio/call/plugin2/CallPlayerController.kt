/*
 * Plugin contract for controlling call playback: it sets the play queue, starts and stops
 * playback, and exposes the recorder config and player control.
 */
package com.valreria.audio.call.plugin2

import com.valreria.audio.call.play.PlayQueueData
import com.valreria.audio.call.play.control.PlayerControl
import com.valreria.audio.call.plugin.Plugin
import com.valreria.audio.call.record.AudioRecorderConfig

interface CallPlayerController : Plugin {
    fun setPlayer(list: PlayQueueData)

    fun stopPlayback()

    fun startPlayback()

    fun getRecorder(): AudioRecorderConfig

    fun getPlayer(): PlayerControl
}
