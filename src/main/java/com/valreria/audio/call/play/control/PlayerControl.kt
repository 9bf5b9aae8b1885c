/*
 * Declares the control surface of an audio player: setting a data source, building an AudioTrack
 * with optional echo cancellation, playing, pausing, stopping, muting and releasing. A nested
 * listener interface reports status, mute changes, audio data and lifecycle events to registered
 * listeners.
 */
package com.valreria.audio.call.play.control

import com.valreria.audio.call.play.PlayQueueData

interface PlayerControl {
    fun addListener(listener: PlayerListener)

    fun setDataSource(data: String)

    fun createAudioTrack(enableAec: Boolean = false)

    fun removeListener(listener: PlayerListener)

    fun play(enableAec: Boolean = false, isResetClk: Boolean = false, source: String)

    fun setMuted(muted: Boolean)

    fun stop(force: Boolean, isReset: Boolean, source: String)

    fun pause()

    fun release()

    fun isPlaying(): Boolean

    interface PlayerListener {

        fun onStatusChanged(play: PlayQueueData.Play)

        fun onMuteChanged(muted: Boolean)

        fun onAudioData(data: ByteArray)

        fun onAudioWritten(data: ByteArray)

        fun onStart()

        fun onPause()

        fun onResume()

        fun onStop()

        fun onFinish()

        fun onError()
    }
}
