/*
 * Describes a stream's format: audio with a sample rate and channel count, or NoneType.
 */
package com.valreria.im.internal.network.link.service

sealed interface StreamType2 {
    companion object {
        private val DEFAULT_AUDIO: Audio = Audio(
            sampleRate = 16000,
            channel = 1,
        )

        /**
         * Returns the same shared 16000 Hz mono instance on every access.
         */
        val Default: Audio
            get() = DEFAULT_AUDIO
    }

    data class Audio(
        val sampleRate: Int = 16000,
        val channel: Int = 1,
    ) : StreamType2

    object NoneType : StreamType2
}
