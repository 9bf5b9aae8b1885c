/*
 * Plugin contract that receives audio byte buffers with a length, plus playback queue events.
 */
package com.valreria.audio.call.plugin2

import com.valreria.audio.call.play.PlayQueueData
import com.valreria.audio.call.plugin.Plugin

interface AudioPlayListener : Plugin {
    fun writeAudio(buffer: ByteArray, length: Int)

    fun onAudioEvent(play: PlayQueueData.Play)
}
