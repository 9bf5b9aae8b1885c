/*
 * Gives every PlayerListener method it overrides an empty body, so that subclasses of this open
 * class can override only the events they handle.
 */
package com.valreria.audio.call.play

import com.valreria.audio.call.play.control.PlayerControl

open class EmptyPlayCallback : PlayerControl.PlayerListener {
    override fun onStatusChanged(data: PlayQueueData.Play) = Unit

    override fun onMuteChanged(needResetTimeline: Boolean) = Unit

    override fun onAudioData(audio: ByteArray) {
        // ignore
    }

    override fun onAudioWritten(audio: ByteArray) {
        // ignore
    }

    override fun onStart() = Unit

    override fun onPause() = Unit

    override fun onResume() = Unit

    override fun onStop() = Unit

    override fun onFinish() = Unit

    override fun onError() = Unit
}
