/*
 * Requests and abandons music audio focus and forwards focus changes to an AudioStateListener.
 * acquireAudioFocus lazily builds one focus-change listener and one AudioManager, then records
 * whether the request was granted. releaseAudioFocus abandons focus with that same listener and
 * clears all three fields, so the next acquire starts a fresh cycle.
 */
package com.bytedance.edu.tutor.audio.misc

import android.content.Context
import android.media.AudioManager
import com.bytedance.edu.tutor.audio.callback.AudioStateListener
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.AppContext

class AudioFocusManager {
    private val tag = "AudioManagerWrapper"
    /**
     * Built on the first acquire after a release, so it keeps that call's AudioStateListener;
     * later acquires reuse it and ignore their own argument.
     */
    private var focusChangeListener: AudioManager.OnAudioFocusChangeListener? = null
    private var audioManager: AudioManager? = null
    private var hasAudioFocus = false

    fun acquireAudioFocus(listener: AudioStateListener?): Boolean {
        if (focusChangeListener == null) {
            focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange: Int ->
                this.onFocusChange(
                    listener,
                    focusChange
                )
            }
        }
        if (audioManager == null) {
            audioManager =
                AppContext.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        }
        // Null when the service lookup failed, and null never equals the granted code, so the
        // result is then false.
        val requestRet = audioManager?.requestAudioFocus(
            focusChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        hasAudioFocus = requestRet == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        Logger2.debug(tag, "[acquireAudioFocus] mHasAudioFocus=" + hasAudioFocus)
        return hasAudioFocus
    }

    private fun onFocusChange(listener: AudioStateListener?, focusChange: Int) {
        // Only gain, permanent loss and transient loss reach the listener; any other change, such
        // as a duck request, is ignored.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                Logger2.debug(tag, "[acquireAudioFocus] on gain audio focus")
                listener?.prepare()
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                Logger2.debug(tag, "[acquireAudioFocus] on loss audio focus")
                listener?.start()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Logger2.debug(tag, "[acquireAudioFocus] on transient loss audio focus")
                listener?.release()
            }
        }
    }

    fun releaseAudioFocus() {
        Logger2.debug(tag, "[releaseAudioFocus] mHasAudioFocus=" + hasAudioFocus)
        // Abandon must run before the listener is cleared, because the system matches the listener
        // object that was registered.
        audioManager?.abandonAudioFocus(focusChangeListener)
        focusChangeListener = null
        audioManager = null
        hasAudioFocus = false
    }
}
