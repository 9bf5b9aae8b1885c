/*
 * Holds three process-wide shared flows that carry TTS events, TTS states and synthesized audio
 * chunks to TtsCacheManager's collectors.
 */
package com.valreria.audio.cache

import com.valreria.audio.audiov3.task.tts.TtsEventEnum
import com.valreria.audio.audiov3.task.tts.TtsState
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

internal object TtsEventFlows {

    /**
     * With replay 1, a collector that subscribes late still receives the latest event; DROP_OLDEST
     * means emitters never suspend.
     */
    val eventFlow = MutableSharedFlow<TtsEventEnum>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val stateFlow = MutableSharedFlow<TtsState>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * With no replay, chunks emitted while nothing is collecting are lost. When a collector is
     * slow, SUSPEND makes emitters wait once two chunks are buffered, so no audio is dropped.
     */
    val contentFlow = MutableSharedFlow<ByteArray>(
        replay = 0,
        extraBufferCapacity = 2,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
}
