/*
 * Mutable record for one stream, holding chunk text, chunk id, end flags and typing end positions
 * for thinking and normal text.
 */
package com.bytedance.edu.tutor.im.common.stream

data class StreamingCacheModel(
    var thinkTypingEnd: Int = -1,
    var normalTypingEnd: Int = 0,
    var chunkThinkText: String = "",
    var chunkNormalText: String = "",
    var chunkId: Int = 0,
    var isNormalChunkEnd: Boolean = false,
    var isThinkChunkEnd: Boolean = false
)
