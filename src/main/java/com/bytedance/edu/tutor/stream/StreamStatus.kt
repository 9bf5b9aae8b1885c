/*
 * In flushStreamChunk, STREAMING appends text, OVERWRITE replaces it and STOP leaves it unchanged.
 */
package com.bytedance.edu.tutor.stream

/**
 * 流数据状态，标记当前数据块是新数据块、覆盖数据块、还是终止数据块
 */
enum class StreamStatus {
    STREAMING,
    OVERWRITE,
    STOP
}
