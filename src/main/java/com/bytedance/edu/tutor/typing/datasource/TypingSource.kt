/*
 * Defines the contract between a source fed by streamed chunks and a receiver that renders them.
 * It also holds the batching thresholds, which are read lazily from settings.
 */
package com.bytedance.edu.tutor.typing.datasource

import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.edu.tutor.stream.StreamStatus
import com.bytedance.news.common.settings.SettingsManager

interface TypingSource {

    companion object StreamingConfig {
        /**
         * This is read once, on first access. It is the number of pending characters that must be
         * exceeded before a non-first flush, and it falls back to 10 when settings data is
         * missing.
         */
        val charBuffer by lazy {
            SettingsManager.obtain(TutorSolutionSettings::class.java).settingsData?.typingV2StreamingCharBuffer ?: 10
        }

        /**
         * This is the number of milliseconds between non-first flushes, compared against
         * elapsedRealtime differences. It falls back to 120 when unset.
         */
        val timeInterval by lazy {
            SettingsManager.obtain(TutorSolutionSettings::class.java).settingsData?.typingV2StreamingTimeInterval ?: 120
        }
    }

    fun setText(text: String)

    fun receiveChunk(chunk: String, streamStatus: StreamStatus)

    fun setReceiver(receiver: TypingDataReceiver)

    interface TypingDataReceiver {
        fun describe(): String

        fun appendText(data: StreamData)

        fun onTypeStart()

        fun replaceText(data: StreamData)

        fun onTypeEnd()

        fun flushText(data: StreamData)
    }

}
