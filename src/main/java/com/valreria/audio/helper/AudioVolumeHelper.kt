/*
 * Reads the music-stream volume from the Android AudioManager. Both methods are synchronized on
 * the object, and a null context gives a null volume.
 */
package com.valreria.audio.helper

import android.content.Context
import android.media.AudioManager

object AudioVolumeHelper {
    @Synchronized
    fun getStreamVolume(context: Context?): Int? {
        val manager = (context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?)
        return manager?.let {
            val streamType = AudioManager.STREAM_MUSIC
            return@let manager.getStreamVolume(streamType)
        }
    }

    @Synchronized
    fun isMuted(context: Context?): Boolean {
        val manager = (context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?)
        // A null context or missing audio service compares null to 0, so it reports not muted.
        return manager?.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
    }

}
