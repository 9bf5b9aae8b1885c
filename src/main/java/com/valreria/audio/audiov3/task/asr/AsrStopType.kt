/*
 * Reasons an ASR session stops, as lowercase strings: asr_end or user_cancel.
 */
package com.valreria.audio.audiov3.task.asr

enum class AsrStopType(val type: String) {
  ASR_END("asr_end"),

  USER_CANCEL("user_cancel"),
}
