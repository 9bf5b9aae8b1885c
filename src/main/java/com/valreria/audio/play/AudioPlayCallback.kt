/*
 * Receives playback events from the play engine: first frame, reset, bytes before and after
 * buffering, and TTS start and end.
 */
package com.valreria.audio.play

interface AudioPlayCallback {

    fun onPlayFirstFrame()

    fun onRest(isFlush: Boolean)

    fun onBeforeAudioPlay(audioData: ByteArray)

    fun onAudioDataReady(audioData: ByteArray, sectionId: String, extra: String)

    fun onTtsStart()

    fun onTtsEnded()
}
