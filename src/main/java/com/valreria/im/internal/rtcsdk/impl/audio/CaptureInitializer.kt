/*
 * Contract for audio capture setup: report the engine source type it serves, apply a capture
 * config, and undo it.
 */
package com.valreria.im.internal.rtcsdk.impl.audio

import com.valreria.im.internal.rtcsdk.engine.AudioCaptureConfig
import com.ss.bytertc.engine.data.AudioSourceType

abstract class CaptureInitializer {
    abstract fun getSourceType(): AudioSourceType
    abstract fun configure(config: AudioCaptureConfig)
    abstract fun cleanUp()
}
