/*
 * Holds mutable audio stream settings, mostly integers, plus nested enums pairing each option name
 * with an integer value.
 */
package com.valreria.audio

class OboeAudioConfig {
    var sampleRate = 0
    var channelCount = 0
    /**
     * audioFormat, performanceMode, sharingMode and callbackFormat default to 0, the first value
     * in their matching enum.
     */
    var audioFormat = 0
    var performanceMode = 0
    var sharingMode = 0
    var inputEnabled = false
    var deviceId: String? = null
    var callbackFormat = 0

    enum class AudioCallBackFormat(val value: Int) {
        Normal(0), DirectBuffer(1), RingQueue(2)
    }

    enum class PerformanceMode(val value: Int) {
        LOW_LATENCY(0),
        None(1)
    }

    enum class SharingMode(val value: Int) {
        SHARED(0),
        EXCLUSIVE(1)
    }

    enum class AudioFormat(val value: Int) {
        I16(0),
        FLOAT(1)
    }
}
