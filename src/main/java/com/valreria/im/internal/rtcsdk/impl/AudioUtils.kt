/*
 * Sizes 10 ms chunks of 16-bit audio: samples per chunk are the sample rate's value() divided by
 * 100, and bytes multiply that by the channel count and 2.
 */
package com.valreria.im.internal.rtcsdk.impl

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.ss.bytertc.engine.data.AudioSampleRate

object AudioUtils {

    // Write 10 ms audio per iteration.
    fun getSamplesPer10Ms(sampleRate: AudioSampleRate): Int {
        MethodCollector.i(51390)
        val samples = sampleRate.value() / 100
        MethodCollector.o(51390)
        return samples
    }

    fun getBytesPerFrame(sampleRate: AudioSampleRate, channels: Int): Int {
        MethodCollector.i(51525)
        // Kotlin's assert is checked only when JVM assertions are enabled; otherwise any channel
        // count passes through.
        assert(channels == 1 || channels == 2) { "Channel size must be 1 or 2" }
        // CHECKOUT: Hardcode num bytes per sample.
        val bytes = getSamplesPer10Ms(sampleRate) * channels * BYTES_PER_SAMPLE
        MethodCollector.o(51525)
        return bytes
    }

    private const val BYTES_PER_SAMPLE = 2
}
