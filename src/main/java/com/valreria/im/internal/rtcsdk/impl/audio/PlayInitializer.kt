/*
 * Contract for playback setup: matchesRenderType tells whether an implementation handles a
 * config's render type, initialize starts playback and cleanUp undoes it.
 */
package com.valreria.im.internal.rtcsdk.impl.audio

import com.valreria.im.internal.rtcsdk.engine.AudioPlayConfig

abstract class PlayInitializer {
    abstract fun initialize(config: AudioPlayConfig)
    abstract fun cleanUp()
    abstract fun matchesRenderType(config: AudioPlayConfig): Boolean
}
