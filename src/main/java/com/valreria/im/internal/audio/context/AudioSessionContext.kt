/*
 * Pairs a session config with its state holder. The default creates a fresh holder starting at
 * INIT.
 */
package com.valreria.im.internal.audio.context

import com.valreria.im.internal.util.AtomicStateHolder
import com.valreria.im.service.audio.AudioSessionConfig

data class AudioSessionContext(
    val config: AudioSessionConfig,
    val sessionState: AtomicStateHolder<SessionState> = SessionStateHolder()
)
