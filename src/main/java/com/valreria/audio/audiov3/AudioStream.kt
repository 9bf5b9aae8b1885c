/*
 * Accepts task audio with its ASR config and reports start time and duration.
 */
package com.valreria.audio.audiov3

import com.valreria.audio.audiov3.config.task.sami.asr.AsrConfig

interface AudioStream {
    val durationMs: Long

    val startTimeMs: Long

    fun sendAudio(taskId: String, audio: ByteArray, asrConfig: AsrConfig)
}
