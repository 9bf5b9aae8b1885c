/*
 * TTS events with codes 501 to 510 plus 10000 for unknown events; each massage text equals the
 * constant's own name.
 */
package com.valreria.audio.audiov3.task.tts

enum class TtsEventEnum(val code: Int, val massage: String) {
  /**
   * Codes 501 to 505 also appear in AudioPlayerErrorEnum, so a code alone does not tell which enum
   * it came from.
   */
  TTS_START(501, "TTS_START"),

  TTS_END(502, "TTS_END"),

  TTS_TASK_FAILED(503, "TTS_TASK_FAILED"),

  TTS_SESSION_FAILED(504, "TTS_SESSION_FAILED"),

  TTS_FIRST_PACKAGE(505, "TTS_FIRST_PACKAGE"),

  TTS_NETWORK_FAILED(506, "TTS_NETWORK_FAILED"),

  CHAT_RESPONSE(507, "CHAT_RESPONSE"),

  TTS_SENTENCE_START(508, "TTS_SENTENCE_START"),

  TTS_SENTENCE_END(509, "TTS_SENTENCE_END"),

  TTS_SESSION_STARTED(510, "TTS_SESSION_STARTED"),

  /**
   * 10000 is also the catch-all code of the player and recorder error enums.
   */
  TTS_UNKNOWN_EVENT(10000, "TTS_UNKNOWN_EVENT");
}
