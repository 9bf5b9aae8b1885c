/*
 * Caches the progress of streamed tasks in memory, keyed by task id, so a stream can be restored
 * later. The write methods cacheChunk and cacheTyping create entries under a lock and then update
 * fields of a StreamingCacheModel. The read methods look up the map without locking and use an
 * empty string, false or 0 when the key has no entry. getNormalStreamCache and
 * getThinkingStreamCache turn the stored fields back into StreamChunks, and cache2StreamTask adds
 * those chunks to a task. At most MAX_CACHE_SIZE keys are kept; a new key evicts the key that was
 * first inserted.
 */
package com.bytedance.edu.tutor.stream

import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.ss.android.agilelogger.ALog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 通用流式缓存实现类
 * 用于在流式消息中的缓存数据
 * key为任务id
 *
 */
class CommonStreamCacheImpl : CommonStreamCache {
    companion object {
        const val TAG = "CommonStreamCache"
    }

    /**
     * The limit counts keys, and an entry created only by cacheTyping counts toward it too.
     */
    private val MAX_CACHE_SIZE = 20 // 最大缓存容量
    private val cache = ConcurrentHashMap<String, StreamingCacheModel>()
    /**
     * Keeps keys in insertion order and is used only for eviction; reads do not move a key, so
     * eviction removes the oldest entry, not the least recently used one.
     */
    private val keyQueue = ConcurrentLinkedQueue<String>()


    override fun chunkId(key: String): Int {
        val result = cache[key]?.chunkId ?: 0
        ALog.i(TAG, "task:$key get cache chunk id:$result")
        return result
    }

    /**
     * Returns the full accumulated text of the chosen stream, or an empty string when the key has
     * no entry.
     */
    override fun chunkText(key: String, type: StreamType): String {
        val result =
            if (type == StreamType.THINKING) (cache[key]?.chunkThinkText.orEmpty()) else (cache[key]?.chunkNormalText.orEmpty())
        ALog.i(TAG, "task:$key stream:$type get cache chunk text:$result")
        return result
    }

    override fun isChunkEnd(key: String, type: StreamType): Boolean {
        val result =
            if (type == StreamType.THINKING) (cache[key]?.isThinkChunkEnd)
                ?: false else (cache[key]?.isNormalChunkEnd) ?: false
        ALog.i(TAG, "task:$key stream:$type get cache chunk end:$result")
        return result
    }

    override fun cacheChunk(key: String, chunk: StreamChunk, eventId: String) {
        // The size check, eviction, insert and queue append share one lock so that two new keys
        // cannot both pass the check and push the map past the limit. Example: with 20 keys
        // cached, a 21st key polls and removes the oldest one first, while a write to an existing
        // key evicts nothing.
        val model = synchronized(cache) {
            if (cache.size >= MAX_CACHE_SIZE && !cache.containsKey(key)) { // 容量超限，移除最早的缓存
                val firstKey = keyQueue.poll()
                if (firstKey != null) {
                    cache.remove(firstKey)
                }
            }
            cache.getOrPut(key) {
                keyQueue.add(key)
                StreamingCacheModel()
            }
        }
        // The id only moves forward: events "3", "1" and then "abc" leave it at 3, because a
        // non-numeric id counts as 0. These field writes happen outside the lock.
        model.chunkId = maxOf(eventId.toIntOrNull() ?: 0, model.chunkId)
        // A chunk replaces the stored text of its stream with its totalText rather than appending
        // to it, and sets that stream's end flag only when its status is STOP.
        if (chunk.type == StreamType.THINKING) {
            model.chunkThinkText = chunk.totalText
        } else {
            model.chunkNormalText = chunk.totalText
        }
        if (chunk.type == StreamType.THINKING) {
            model.isThinkChunkEnd = chunk.streamStatus == StreamStatus.STOP
        } else {
            model.isNormalChunkEnd = chunk.streamStatus == StreamStatus.STOP
        }
        ALog.i(TAG, "task:$key cache stream:${chunk.type} chunk, event id is $eventId. chunk:$chunk")
    }

    override fun cacheTyping(key: String, type: TypingType, end: Int) {
        val model = synchronized(cache) {
            if (cache.size >= MAX_CACHE_SIZE && !cache.containsKey(key)) { // 容量超限，移除最早的缓存
                val firstKey = keyQueue.poll()
                if (firstKey != null) {
                    cache.remove(firstKey)
                }
            }
            cache.getOrPut(key) {
                keyQueue.add(key)
                StreamingCacheModel()
            }
        }
        // Any type other than NORMAL is stored as the thinking end position.
        if (type == TypingType.NORMAL) {
            model.normalTypingEnd = end
        } else {
            model.thinkTypingEnd = end
        }
        ALog.i(TAG, "task:$key cache typing:$type, type end is $end.")
    }

    /**
     * Returns null when the key has no entry.
     */
    override fun typingEnd(key: String, type: TypingType): Int? {
        return if (type == TypingType.THINKING) {
            cache[key]?.thinkTypingEnd
        } else {
            cache[key]?.normalTypingEnd
        }.apply {
            ALog.i(TAG, "task:$key typing_type:$type get cache typing end:$this")
        }
    }

    /**
     * The list holds zero, one or two chunks, with the thinking chunk always before the normal
     * one.
     */
    override fun getAllStreamCache(key: String): CopyOnWriteArrayList<StreamChunk> {
        val list = CopyOnWriteArrayList<StreamChunk>()
        getThinkingStreamCache(key)?.also { list.add(it) }
        getNormalStreamCache(key)?.also { list.add(it) }
        return list
    }

    override fun getNormalStreamCache(key: String): StreamChunk? {
        val isChunkEnd = isChunkEnd(key, StreamType.NORMAL)
        val typingEnd = chunkText(key, StreamType.NORMAL)
        // A chunk is rebuilt only when some numeric event id above 0 was cached and the stored
        // text has content, so text cached only under ids like "abc" or "0" is not restored.
        if (chunkId(key) > 0 && RichTextChecker.hasContent(typingEnd)) {
            // Because currentString is empty, the restored chunk carries the whole text with no
            // pending increment, and the STOP or STREAMING status comes from the stored end flag.
            return StreamChunk(StreamType.NORMAL).apply {
                this.totalText = typingEnd
                this.currentString = ""
                this.streamStatus = if (isChunkEnd) StreamStatus.STOP else StreamStatus.STREAMING
            }
        }
        return null
    }

    override fun getThinkingStreamCache(key: String): StreamChunk? {
        val isChunkEnd = isChunkEnd(key, StreamType.THINKING)
        val typingEnd = chunkText(key, StreamType.THINKING)
        if (chunkId(key) > 0 && RichTextChecker.hasContent(typingEnd)) {
            return StreamChunk(StreamType.THINKING).apply {
                this.totalText = typingEnd
                this.currentString = ""
                this.streamStatus = if (isChunkEnd) StreamStatus.STOP else StreamStatus.STREAMING
            }
        }
        return null
    }

    override fun cache2StreamTask(key: String, builder: StreamTaskBuilder?): StreamTask {
        // Without a builder, a fresh task with only the key as its id is used; the cached chunks
        // are added after whatever chunks the built task already holds.
        val task = builder?.build() ?: StreamTask(taskID = key)
        task.chunkList.addAll(getAllStreamCache(key))
        ALog.i(TAG, "Get $key stream task from cache, result is:\n$task")
        return task
    }
}
