/*
 * Loads a bitmap for a path, downloading it when the path starts with http and decoding a local
 * file otherwise; only downloaded bitmaps are kept in a process-wide in-memory cache.
 */
package com.ixlaren.photo.question_edit

import android.graphics.Bitmap
import android.net.Uri

import com.bytedance.edu.tutor.image.loadBitmap
import com.bytedance.edu.tutor.tools.AppContext
import com.ixlaren.photo.upload.loadBitmapFromUri
import com.ss.android.agilelogger.ALog

import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

/**
 * 图片编辑时使用的数据
 *
 */
object QuestionEditRepo {

    private const val tag = "QuestionEditRepo"

    /**
     * Keyed by the exact path string; only network loads add entries, and nothing here evicts
     * them.
     */
    private val bitmapCache = ConcurrentHashMap<String, Bitmap>()

    suspend fun loadBitmap(path: String?): Bitmap? {
        // A null path, a failed load or any error returns null; cancellation is rethrown.
        return try {
            ALog.i(tag, "load image: $this")
            // A cache hit is checked before the null and scheme tests, so a cached URL is never
            // downloaded again.
            val cachedResult = path?.let { bitmapCache[it] }
            when {
                cachedResult != null -> {
                    ALog.i(tag, "cache loaded: $this")
                    cachedResult
                }
                path == null -> {
                    ALog.e(tag, "load image: path is null")
                    null
                }
                path.startsWith("http", true) -> {
                    // 下载网络图片并缓存
                    val bitmap = loadBitmap(path, AppContext.application(), 0, 0)

                    ALog.i(tag, "loaded from server: $bitmap, $path")
                    bitmap?.also {
                        cacheBitmap(path, it)
                    }
                }
                else -> { // 本地文件
                    val bitmap = loadBitmapFromUri(Uri.fromFile(File(path)), AppContext.application(), 0, 0)
                    ALog.i(tag, "loaded from file: $bitmap, $path")
                    return bitmap
                }
            }
        } catch (e: CancellationException) {
            // Rethrown ahead of the Throwable catch so coroutine cancellation still propagates
            // instead of becoming a null result.
            throw e
        } catch (e: Throwable) {
            ALog.e(tag, "load image fail: $path", e)
            null
        }
    }

    private fun cacheBitmap(path: String, bitmap: Bitmap?) {
        if (bitmap == null) {
            bitmapCache.remove(path)
        } else {
            bitmapCache[path] = bitmap
        }
    }
}
