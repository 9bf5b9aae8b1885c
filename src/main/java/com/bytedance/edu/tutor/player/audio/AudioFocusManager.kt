/*
 * Wraps AudioManager music-stream focus requests and turns focus changes into three FocusListener
 * callbacks. requestFocus stores the listener and records whether focus was granted or denied.
 * onAudioFocusChange tracks the latest focus value, flags losses, and on regaining focus calls
 * onFocusGained only if focus was denied earlier or lost since. abandonFocus clears the denied
 * flag, resets the focus value and drops the listener, so no callbacks reach anyone until the next
 * request.
 */
package com.bytedance.edu.tutor.player.audio

import android.content.Context
import android.media.AudioManager

/**
 * 音频焦点管理类
 */
class AudioFocusManager(context: Context) : AudioManager.OnAudioFocusChangeListener {

    interface FocusListener {
        fun onFocusGained()
        fun onDuck(ducking: Boolean)
        fun onTransientLoss()
    }

    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private var focusListener: FocusListener? = null
    private var focusState: Int = AudioManager.AUDIOFOCUS_LOSS
    private var transientlyLost: Boolean = false
    private var focusDenied: Boolean = false

    fun requestFocus(responder: FocusListener) {
        // While focus is held, the new responder is ignored and no request is made.
        if (focusState == AudioManager.AUDIOFOCUS_GAIN) return
        focusListener = responder

        val result = audioManager.requestAudioFocus(
            this,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
            focusState = AudioManager.AUDIOFOCUS_GAIN
            return
        }
        focusDenied = true
    }

    fun abandonFocus() {
        focusDenied = false
        focusState = AudioManager.AUDIOFOCUS_LOSS
        audioManager.abandonAudioFocus(this)
        focusListener = null
    }

    override fun onAudioFocusChange(focusChange: Int) {
        // A repeated value is dropped, so a gain arriving after a granted request fires nothing.
        if (focusState == focusChange) {
            return
        }

        focusState = focusChange

        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                transientlyLost = true
                focusListener?.onTransientLoss()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                focusListener?.onDuck(true)
            }
            AudioManager.AUDIOFOCUS_GAIN,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> {
                if (focusDenied || transientlyLost) {
                    focusListener?.onFocusGained()
                    focusDenied = false
                    transientlyLost = false
                }
                // Runs on every new gain, even when onFocusGained was skipped.
                focusListener?.onDuck(false)
            }
            else -> return
        }
    }
}
