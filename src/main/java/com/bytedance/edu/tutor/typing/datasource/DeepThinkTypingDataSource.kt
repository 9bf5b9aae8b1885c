/*
 * Adds entry points that mark each streamed chunk or flushed text as thinking or answer.
 */
package com.bytedance.edu.tutor.typing.datasource

import com.bytedance.edu.tutor.stream.StreamStatus

interface DeepThinkTypingDataSource : TypingSource {
    fun onChunkWithThink(chunk: String, streamStatus: StreamStatus, isThink: Boolean)
    fun onFlushWithThink(text: String, isThink: Boolean)
}
