/*
 * Service contract for a per-key cache of streamed output. It stores chunk text, end flags, the
 * latest chunk id and typing end positions for thinking and normal streams, and can rebuild
 * StreamChunks or a whole StreamTask from them.
 */
package com.bytedance.edu.tutor.stream

import com.bytedance.news.common.service.manager.IService
import java.util.concurrent.CopyOnWriteArrayList

interface CommonStreamCache : IService {

    fun chunkId(key: String): Int

    fun chunkText(key: String, type: StreamType): String

    fun isChunkEnd(key: String, type: StreamType): Boolean

    fun cacheChunk(key: String, chunk: StreamChunk, eventId: String)

    fun cacheTyping(key: String, type: TypingType, end: Int)

    fun typingEnd(key: String, type: TypingType): Int?

    fun getAllStreamCache(key: String): CopyOnWriteArrayList<StreamChunk>

    fun getNormalStreamCache(key: String): StreamChunk?

    fun getThinkingStreamCache(key: String): StreamChunk?

    fun cache2StreamTask(key: String, builder: StreamTaskBuilder?): StreamTask
}
