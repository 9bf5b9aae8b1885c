/*
 * Stores TTS audio in a size-bounded DiskLruCache under the app cache directory and reads it back
 * as a chunked Flow. A write is streamed: prepareSave opens an editor and wraps its output, save
 * appends bytes, and endSave commits or deletes the entry and closes the streams. The open stream
 * lives in instance fields, so one write must run from prepareSave to endSave before the next
 * starts. Failures are caught inside each public method, and query and contains then return null
 * or false.
 */
package com.valreria.audio.cache

import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.log.AudioLog
import com.valreria.audio.helper.DiskLruCache
import com.valreria.audio.helper.readByteArrayAsFlow
import java.io.BufferedOutputStream
import java.io.File
import java.io.OutputStream
import kotlin.math.min
import kotlinx.coroutines.flow.Flow

/**
 * Disk LRU cache for TTS audio, at most 50 MB.
 */
class LruTtsCache(
    val cacheVersion: Int
) : TtsCache {

    /**
     * Wrapper over rawOutput that save writes to; while it is null, save writes nothing.
     */
    private var bufferedOutput: BufferedOutputStream? = null

    /** 直接写入 DiskLruCache.Editor 对应的 OutputStream */
    private var rawOutput: OutputStream? = null

    /** 每块写入缓冲区大小 */
    private val bufferSize = 8 * 1024

    companion object {
        /** 最大磁盘缓存 50 MB */
        private const val maxSize = 1024 * 1024 * 50L
        private const val diskCacheSubDir = "tts_cache_file"
        private const val TAG = "LRUTtsCache"
    }

    /**
     * Opened once, on first use, with the constructor's version; null when there is no application
     * context or opening throws, and then every operation does nothing or returns null or false.
     */
    private val diskCache: DiskLruCache? by lazy {
        try {
            AudioRegistry.appContextProvider?.getApplication()?.cacheDir?.let {
                val cacheFile = File(it, diskCacheSubDir)
                if (!cacheFile.exists()) cacheFile.mkdirs()
                DiskLruCache.open(cacheFile, 0, 1, maxSize, cacheVersion)
            }
        } catch (e: Throwable) {
            null
        }
    }

    /** 准备流式写入：打开一个 Editor 并拿到 rawOutput */
    override fun prepareSave(key: String) {
        if (key.isEmpty()) return
        AudioLog.i(TAG, "prepareSave key: $key")
        try {
            // If no editor is returned, the stream fields are not set here.
            val editor = diskCache?.edit(key) ?: return
            rawOutput = editor.newOutputStream(0, true)
            // 使用 bufferedOutput 写入，减少系统调用次数
            bufferedOutput = BufferedOutputStream(rawOutput, bufferSize)
        } catch (e: Throwable) {
            // On failure the partial entry is deleted and the streams closed before the error is
            // logged.
            abortSave(key)
            AudioLog.e(TAG, "prepareSave key: $key error: ", e)
        }
    }

    /**
     * 将 ttsContent 写入缓存文件
     * 将数据分块写入 bufferedOutput。
     */
    override fun save(key: String, ttsContent: ByteArray) {
        if (key.isEmpty() || ttsContent.isEmpty()) return

        try {
            AudioLog.i(TAG, "save key: $key, ttsContent size: ${ttsContent.size}")
            var offset = 0
            while (offset < ttsContent.size) {
                // For 20000 bytes with an 8192-byte buffer, the writes are 8192, 8192 and 3616
                // bytes.
                val toWrite = min(bufferSize, ttsContent.size - offset)
                bufferedOutput?.write(ttsContent, offset, toWrite)
                offset += toWrite
            }
        } catch (e: Throwable) {
            abortSave(key)
            AudioLog.e(TAG, "save key: $key, ttsContent size: ${ttsContent.size} error: ", e)
        }
    }

    /** 完成流式写入，success=true 提交文件，否则丢弃 */
    override fun endSave(key: String, success: Boolean) {
        if (key.isEmpty()) return
        AudioLog.i(TAG, "endSave key: $key, success: $success")
        try {
            // Only success commits; false or any exception from committing ends in abortSave,
            // which deletes the key's entry.
            if (success) {
                commitSave(key)
            } else {
                abortSave(key)
            }
        } catch (e: Throwable) {
            abortSave(key)
            AudioLog.e(TAG, "endSave key: $key, success: $success error: ", e)
        }
    }

    /**
     * Commits through an editor for the key, flushes the cache, then closes both stream fields.
     */
    private fun commitSave(key: String) {
        // 提交写入并刷新记录
        diskCache?.let {
            val editor = it.edit(key) ?: return
            editor.commit()
            it.flush()
        }
        closeStreams()
    }

    private fun abortSave(key: String) {
        // 中止写入，删除该 key 的缓存
        deleteByKey(key)
        closeStreams()
    }

    /**
     * Closes the wrapper before the raw stream and clears both fields; errors are swallowed.
     */
    private fun closeStreams() {
        try {
            bufferedOutput?.close()
            bufferedOutput = null
            rawOutput?.close()
            rawOutput = null
        } catch (_: Throwable) { }
    }

    /**
     * 读取缓存文件为一个 Flow 流。
     */
    override fun query(key: String, chunkSize: Int): Flow<ByteArray>? {
        // Null when the cache is not open, the key has no snapshot, or reading throws; otherwise
        // file 0 of the entry is read in chunkSize pieces.
        return try {
            // 1. 先从 DiskLruCache 获取快照
            val snapshot = diskCache?.get(key)
            // 2. 拿到对应的文件
            val file = snapshot?.getFile(0)
            // 3. 返回打开该 file 的读取流
            file?.readByteArrayAsFlow(chunkSize)
        } catch (e: Exception) {
            AudioLog.e(TAG, "query key: $key error: ", e)
            null
        }
    }

    fun deleteByKey(key: String) {
        try {
            diskCache?.let { cache ->
                val editor: DiskLruCache.Editor? = cache.edit(key)
                // Removal happens only when edit returns an editor, which is aborted before remove
                // and flush.
                if (editor != null) {
                    editor.abort()
                    cache.remove(key)
                    cache.flush()
                }
            }
        } catch (e: Throwable) {
            AudioLog.e(TAG, "deleteByKey key: $key error: ", e)
        }
    }

    override fun contains(key: String): Boolean {
        return try {
            diskCache?.contains(key) ?: false
        } catch (_: Throwable) {
            false
        }
    }
}
