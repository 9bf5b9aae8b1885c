/*
 * Three report kinds: ASR ended, audio upload ended, ASR stream.
 */
package com.valreria.audio.audiov3.config.task.sami.asr

enum class ReportType {
    ASR_ENDED, UPLOAD_AUDIO_ENDED, ASR_STREAM
}
