/*
 * Maps stream types to typing types and finds the chunk of a given type in a chunk list, adding a
 * new one when none exists.
 */
package com.bytedance.edu.tutor.stream

import java.util.concurrent.CopyOnWriteArrayList

fun StreamType.toTypingType(): TypingType {
    return when (this) {
        StreamType.NORMAL -> TypingType.NORMAL
        StreamType.THINKING -> TypingType.THINKING
    }
}

fun CopyOnWriteArrayList<StreamChunk>.findOrCreateChunk(streamType: StreamType): StreamChunk {
    // The first chunk of the type wins. A new chunk is appended only when none matches.
    return find { it.type == streamType } ?: StreamChunk(streamType).also { add(it) }
}
