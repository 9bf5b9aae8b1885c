/*
 * Holds one streamed piece of output: its stream type, the full text so far, the latest increment
 * to show and whether the stream has stopped. Each field is volatile, so a write to one field is
 * seen by other threads, but an update to several fields is not atomic.
 */
package com.bytedance.edu.tutor.stream

import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker

/**
 * 流式切片，用来表示要展示的一小段内容以及全部内容
 */
class StreamChunk constructor(
        @Volatile var type: StreamType,
        // 整个chunk的内容
        @Volatile var totalText: String = "",
        // 当前需要展示的流式内容chunk
        @Volatile var currentString: String = "",
        @Volatile var streamStatus: StreamStatus = StreamStatus.STREAMING
) {

    /**
     * Only STOP counts as the end; any other status means the chunk is still in progress.
     */
    fun isChunkEnd(): Boolean {
        return this.streamStatus == StreamStatus.STOP
    }

    fun isThinkingChunk(): Boolean {
        return this.type == StreamType.THINKING
    }

    fun isNormalChunk(): Boolean {
        return this.type == StreamType.NORMAL
    }

    /**
     * Checks totalText, not currentString, using RichTextChecker's idea of content.
     */
    fun hasContent(): Boolean {
        return RichTextChecker.hasContent(totalText)
    }

    override fun toString(): String {
        return "StreamChunk(type=$type, totalText='$totalText', currentString='$currentString', streamStatus=$streamStatus)"
    }
}
