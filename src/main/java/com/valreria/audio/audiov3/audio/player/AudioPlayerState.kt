/*
 * Playback states passed to onStateChanged and returned by getState.
 */
package com.valreria.audio.audiov3.audio.player

enum class AudioPlayerState {
    STARTED,
    PAUSED,
    STOPPED
}
