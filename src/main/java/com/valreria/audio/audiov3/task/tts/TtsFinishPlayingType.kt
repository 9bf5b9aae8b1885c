/*
 * Single finish reason, play_done, the same string TtsStopType.PLAY_DONE carries.
 */
package com.valreria.audio.audiov3.task.tts

enum class TtsFinishPlayingType(val type: String) {
  PLAY_DONE("play_done"),
}
