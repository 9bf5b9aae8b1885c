/*
 * Holds the state of one stream: a thread-safe list of chunks, looked up by StreamType, plus
 * volatile cache and catch-up speed settings. Callers stage text with updateStreamChunk and then
 * commit it with flushStreamChunk, or set totalText directly with updateCache. status,
 * isStreamEnd, hasContent and isThinkEnd are worked out from the chunk list each time they are
 * read.
 */
package com.bytedance.edu.tutor.stream

import com.bytedance.edu.tutor.stream.StreamStatus.OVERWRITE
import com.bytedance.edu.tutor.stream.StreamStatus.STOP
import com.bytedance.edu.tutor.stream.StreamStatus.STREAMING
import com.bytedance.ies.bullet.kit.resourceloader.c.d.a
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 流Task
 * @property taskID 任务id
 * @property isInterrupted 是否手动中断
 * @property typeNextConfig 该task下一个task当前类型和追赶策略
 */
class StreamTask(val taskID: String = "") {

    /**
     * 块列表
     */
    val chunkList: CopyOnWriteArrayList<StreamChunk> = CopyOnWriteArrayList()

    /**
     * 内部存储 key值为[StreamType]的唯一value
     */
    val cacheMap: ConcurrentHashMap<StreamType, String> = ConcurrentHashMap()

    /**
     * 是否手动中断
     */
    @Volatile
    var isInterrupted = false

    /**
     * 是否使用内部缓存
     */

    @Volatile
    var isUseInternalCache = false

    /**
     * 内部缓存最大值
     */
    @Volatile
    var cacheChunkSize = 0

    /**
     * 追赶思考状态倍数，1代表正常速度
     */
    @Volatile
    var thinkTypeSpeed = 1f

    /**
     * 追赶正常状态倍数，1代表正常速度
     */
    @Volatile
    var normalTypeSpeed = 1f

    /**
     * 是不是本地任务
     */
    @Volatile
    var isLocalTask = false

    /**
     * Built with mutableMapOf rather than a concurrent map like cacheMap.
     */
    val trackerParams: MutableMap<String, Any?> = mutableMapOf<String, Any?>()

    /**
     * 本次流状态，流结束全部Stop，否则是STREAMING
     *
     */
    val status: StreamStatus
        get() {
            // STOP needs at least one chunk, and every chunk must have ended. If NORMAL has ended
            // but THINKING is still open, the result is STREAMING, and an empty list also gives
            // STREAMING.
            return if (chunkList.isNotEmpty() && chunkList.all { it.isChunkEnd() }) {
                STOP
            } else {
                STREAMING
            }
        }


    /**
     * 查看流是否完全结束
     */
    fun isStreamEnd(): Boolean {
        return this.status == STOP
    }

    /**
     * 判断是否有内容输出
     */
    fun hasContent(): Boolean {
        // True when a.b holds for the totalText of any chunk; an empty list gives false.
        return chunkList.any { a.b(it.totalText) }
    }

    /**
     * 判断是否结束思考状态
     */
    fun isThinkEnd(): Boolean {
        // True once any chunk has both ended and is a thinking chunk; the normal chunk's state
        // plays no part.
        return chunkList.any { it.isChunkEnd() && it.isThinkingChunk() }
    }

    /**
     * 更新流块
     * @param type 流类型
     * @param currentString 当前流块内容
     * @param streamStatus  流状态
     */
    fun updateStreamChunk(
        type: StreamType,
        currentString: String,
        streamStatus: StreamStatus
    ): StreamChunk {
        // Only stages the text: totalText stays unchanged until flushStreamChunk runs for the same
        // type.
        return chunkList.findOrCreateChunk(type).apply {
            this.currentString = currentString
            this.streamStatus = streamStatus
        }
    }

    /**
     * 按流状态将当前流块内容写入总内容：OVERWRITE覆盖，STREAMING追加
     */
    fun flushStreamChunk(type: StreamType): StreamChunk {
        return chunkList.findOrCreateChunk(type).apply {
            // With totalText "ab" and currentString "c", OVERWRITE gives "c", STREAMING gives
            // "abc" and STOP keeps "ab". Each STREAMING flush appends again, so flush once per
            // update.
            if (this.streamStatus == OVERWRITE) {
                this.totalText = this.currentString
            } else if (this.streamStatus == STREAMING) {
                this.totalText += this.currentString
            }
        }
    }

    /**
     * 更新缓存
     * @param type 流类型
     * @param cacheText 缓存内容
     * @param streamStatus  流状态
     */
    fun updateCache(type: StreamType, cacheText: String, streamStatus: StreamStatus) {
        // Sets totalText straight from cacheText without using currentString, so no flush is
        // needed afterwards.
        chunkList.findOrCreateChunk(type).apply {
            this.totalText = cacheText
            this.streamStatus = streamStatus
        }
    }

    /**
     * Reads status again on each call and prints each chunk on its own line.
     */
    override fun toString(): String {
        return "StreamTask(\n" +
                "taskID='$taskID'\n" +
                "isInterrupted=$isInterrupted\n" +
                "cacheChunkSize=$cacheChunkSize\n" +
                "thinkTypeSpeed=$thinkTypeSpeed\n" +
                "normalTypeSpeed=$normalTypeSpeed\n" +
                "isLocalTask=$isLocalTask\n" +
                "typeNextConfig=$typeNextConfig\n" +
                "status=$status\n" +
                "chunkList=${chunkList.joinToString("\n")}\n" + ")"
    }

    @Volatile
    var typeNextConfig: TypeNextConfig? = null
}
