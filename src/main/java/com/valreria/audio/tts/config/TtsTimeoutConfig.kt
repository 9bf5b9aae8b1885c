/*
 * Holds a mutable count and an array of timeout durations, by default one entry of 25,000.
 */
package com.valreria.audio.tts.config

class TtsTimeoutConfig(
    @JvmField var maxCount: Int = 1,
    @JvmField var maxTimeOutDuration: IntArray = intArrayOf(25_000),
)
