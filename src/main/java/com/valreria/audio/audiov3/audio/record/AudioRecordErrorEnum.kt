/*
 * AudioRecord errors with codes and texts; 501, 502 and 10000 are the same codes the player error
 * enum uses, so a code alone does not identify its source.
 */
package com.valreria.audio.audiov3.audio.record

enum class AudioRecordErrorEnum(val code: Int, val massage: String) {
  START_ERROR(501, "AudioRecord start error"),

  RELEASE_ERROR(502, "AudioRecord release error"),

  UNKNOWN_ERROR(10000, "AudioRecord unknown error");
}
