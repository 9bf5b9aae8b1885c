/*
 * Keyed TTS audio cache contract: written as a stream via prepareSave, repeated save and endSave,
 * read back as a chunked Flow.
 */
package com.valreria.audio.cache

import kotlinx.coroutines.flow.Flow

interface TtsCache {
    fun save(key: String, ttsContent: ByteArray)
    fun query(key: String, chunkSize: Int): Flow<ByteArray>?
    fun contains(key: String): Boolean

    /** 准备开始将 TTS 流写入磁盘，打开输出流等 */
    fun prepareSave(key: String)

    /** 结束一整次 TTS 流写入；success=true 才提交缓存，否则丢弃文件 */
    fun endSave(key: String, success: Boolean)

}
