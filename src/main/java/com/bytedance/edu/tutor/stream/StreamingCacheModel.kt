package com.bytedance.edu.tutor.stream

/**
 * stream缓存模型
 * @property chunkId 缓存的chunkid
 * @property chunkThinkText 缓存思考内容
 * @property chunkNormalText 缓存非思考内容
 * @property thinkTypingEnd 思考类型上次运行结束到的index
 * @property normalTypingEnd 非思考类型上次运行结束到的index
 *
 * @property isNormalChunkEnd 当前是不是结束的chunk
 * @property isThinkChunkEnd 当前是不是结束的chunk
 */
data class StreamingCacheModel(
    @Volatile
    var thinkTypingEnd: Int = -1,

    @Volatile
    var normalTypingEnd: Int = 0,

    @Volatile
    var chunkThinkText: String = "",

    @Volatile
    var chunkNormalText: String = "",

    @Volatile
    var chunkId: Int = 0,

    @Volatile
    var isNormalChunkEnd: Boolean = false,

    @Volatile
    var isThinkChunkEnd: Boolean = false,
)
