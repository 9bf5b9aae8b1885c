/*
 * Maps ASR result kinds to the digits 0, 1 and 2, held as strings rather than numbers.
 */
package com.valreria.audio.audiov3.task.asr

enum class AsrResultValue(val value: String) {

  MIDDLE_ASR_STREAM("0"),

  FINAL_ASR_STREAM("1"),

  FINAL_ASR("2"),
}
