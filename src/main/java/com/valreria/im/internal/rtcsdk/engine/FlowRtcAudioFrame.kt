/*
 * Holds one audio frame's raw bytes, channel count and sample rate; equality compares the buffer
 * contents, not the array identity.
 */
package com.valreria.im.internal.rtcsdk.engine

/**
 * Wraps up an RTC audio frame.
 */
data class FlowRtcAudioFrame(
    val buffer: ByteArray,
    val channel: Int,
    val sampleRate: Int,
    val extra: String?
) {
    // extra is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FlowRtcAudioFrame

        if (!buffer.contentEquals(other.buffer)) return false
        if (channel != other.channel) return false
        if (sampleRate != other.sampleRate) return false

        return true
    }

    override fun hashCode(): Int {
        // contentHashCode pairs with contentEquals in equals, so frames with equal bytes, channel
        // and sample rate also hash alike.
        var result = buffer.contentHashCode()
        result = 31 * result + channel
        result = 31 * result + sampleRate
        return result
    }
}
