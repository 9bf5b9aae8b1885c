package com.valreria.audio.call.aec

/**
 * A chunk of played (reference) audio for echo cancelling, with the time span it plays in.
 */
data class RefDataFrame(
    val startTimeMs: Long,
    val endTimeMs: Long,
    val data: ByteArray,
    val isSentenceEnd: Boolean = false
)
