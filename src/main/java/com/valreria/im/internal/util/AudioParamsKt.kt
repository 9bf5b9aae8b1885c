/*
 * Converts integer ids into RTC sample-rate and channel enums, throwing a RuntimeException for any
 * id that fromId does not recognize instead of returning null.
 */
package com.valreria.im.internal.util

import com.ss.bytertc.engine.data.AudioChannel
import com.ss.bytertc.engine.data.AudioSampleRate

internal fun Int.toSampleRate(): AudioSampleRate {
    return AudioSampleRate.fromId(this)
        ?: throw RuntimeException("invalid sample rate vale = $this")
}

internal fun Int.toAudioChannel(): AudioChannel {
    return AudioChannel.fromId(this)
        ?: throw RuntimeException("invalid channel vale = $this")
}
