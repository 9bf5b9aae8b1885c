/*
 * TTS stop reasons; user_cancel matches the string AsrStopType.USER_CANCEL uses.
 */
package com.valreria.audio.audiov3.task.tts

enum class TtsStopType(val type: String) {
  PLAY_DONE("play_done"),

  USER_CANCEL("user_cancel"),
}
