/*
 * Audio player errors, each pairing a numeric code with a readable text held in massage.
 */
package com.valreria.audio.audiov3.audio.player

enum class AudioPlayerErrorEnum(val code: Int, val massage: String) {
  START_ERROR(501, "audio player start error"),

  RELEASE_ERROR(502, "audio player release error"),

  CONFIG_ERROR(503, "audio player config error"),

  WRITE_ERROR(504, "audio player write error"),

  INIT_ERROR(505, "audio player init error"),

  /**
   * 10000 sits apart from the 501 to 505 range as the catch-all code.
   */
  UNKNOWN_ERROR(10000, "audio player unknown error");
}
