/*
 * Callbacks through which a player reports errors and state changes.
 */
package com.valreria.audio.audiov3.audio.player

interface AudioPlayerListener {

    fun onError(error: AudioPlayerErrorEnum)

    fun onStateChanged(state: AudioPlayerState)
}
