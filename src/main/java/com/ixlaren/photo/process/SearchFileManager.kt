/*
 * Stores search-result bitmaps under a "search_image" folder in the app's external cache directory
 * and later deletes old ones. Both save methods build the same folder and file name, but one runs
 * on the calling thread and returns the path, while the other runs through postIo and passes the
 * path to a callback. The two save methods map unlisted formats to different extensions. Cleanup
 * runs on its own IO coroutine and removes files whose modification time is older than a given
 * number of days.
 */
package com.ixlaren.photo.process

import android.graphics.Bitmap
import com.ixlaren.photo.search.PhotoSearchFacade
import com.ixlaren.photo.upload.BitmapUtils
import com.ixlaren.photo.util.postIo
import com.ss.android.agilelogger.ALog
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 搜图结果文件管理工具
 *
 * @description 用于搜图结果文件的保存、清理等操作
 */
object SearchFileManager {

    @Volatile
    private var defaultQuality = 50

    /**
     * 保存搜图结果图片
     *
     * @param fileName 文件名
     * @param bitmap 图片
     * @param quality 图片质量
     * @param format 图片格式
     * @return 图片路径，缓存目录不可用时为空串
     */
    fun saveSearchImage(
        fileName: String,
        bitmap: Bitmap,
        quality: Int,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    ): String {

        // When there is no external cache directory, this returns "" before any folder or file is
        // created.
        val absPath =
            PhotoSearchFacade.context.externalCacheDir?.absolutePath ?: return ""

        val picPath = "$absPath/search_image"

        // 创建目录
        File(picPath).mkdirs()

        // 拼接文件路径
        val targetPath = buildString {
            append(picPath)
            append('/')
            append(fileName)
            append('.')

            // PNG and WEBP get their own extensions and every other format falls back to "jpg", so
            // fileName "a" with PNG gives ".../search_image/a.png".
            when (format) {
                Bitmap.CompressFormat.PNG -> append("png")
                Bitmap.CompressFormat.WEBP -> append("webp")
                else -> append("jpg")
            }
        }

        BitmapUtils.saveBitmap(bitmap, targetPath, quality)

        return targetPath
    }

    /**
     * 异步保存搜图结果图片
     *
     * @param fileName 文件名
     * @param bitmap 图片
     * @param quality 图片质量
     * @param format 图片格式
     * @param pathCallback 图片路径回调
     */
    fun saveSearchImageAsync(
        fileName: String,
        bitmap: Bitmap,
        quality: Int,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        pathCallback: (String) -> Unit
    ) {
        // Everything below runs inside postIo, so pathCallback is invoked from that context, not
        // from the caller's thread.
        postIo {
            val absPath = PhotoSearchFacade.context.externalCacheDir?.absolutePath ?: ""
            // A missing cache directory becomes "" and is reported to the callback as "" instead
            // of a path.
            if (absPath.isBlank()) {
                pathCallback("")
                return@postIo
            }

            val picPath = "$absPath/search_image"

            // 创建目录
            File(picPath).mkdirs()

            // 拼接文件路径
            val targetPath = buildString {
                append(picPath)
                append('/')
                append(fileName)
                append('.')

                // Unlike the synchronous version, formats other than JPEG and PNG get "webp" here.
                when (format) {
                    Bitmap.CompressFormat.JPEG -> append("jpg")
                    Bitmap.CompressFormat.PNG -> append("png")
                    else -> append("webp")
                }
            }

            BitmapUtils.saveBitmap(bitmap, targetPath, quality)

            pathCallback(targetPath)
        }
    }

    /**
     * 清理过期搜图结果图片
     *
     * @param maxSaveDays 最大保存天数
     */
    fun cleanExpiredSearchImages(maxSaveDays: Int) {
        ALog.i("SearchFileManager", "cleanExpiredSearchImages $maxSaveDays")
        // Zero or negative day counts return before any coroutine is started.
        if (maxSaveDays <= 0) {
            return
        }

        // Each call starts a new coroutine scope, so calls made close together can clean the
        // folder at the same time.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val absPath =
                    PhotoSearchFacade.context.externalCacheDir?.absolutePath ?: return@launch
                val dir = File("$absPath/search_image")

                if (!dir.exists() || !dir.isDirectory) {
                    return@launch
                }

                val files = dir.listFiles() ?: return@launch

                // The day count is widened to Long before multiplying; for 3 days the cutoff is
                // now minus 259,200,000 ms, and an Int product would overflow beyond 24 days.
                val expireTime =
                    System.currentTimeMillis() - maxSaveDays.toLong() * 24 * 60 * 60 * 1000

                files.forEach { file ->
                    try {
                        // Only regular files strictly older than the cutoff are deleted;
                        // subdirectories are left alone.
                        if (file.isFile && file.lastModified() < expireTime) {
                            ALog.i(
                                "SearchFileManager",
                                "cleanExpiredSearchImages delete file ${file.name}"
                            )
                            // 使用 try-catch 确保单个文件删除失败不影响其他文件
                            file.delete()
                            // The loop pauses 50 ms after each deletion, so 100 expired files take
                            // at least 5 seconds.
                            delay(50)
                        }
                    } catch (e: Exception) {
                        ALog.e(
                            "SearchFileManager",
                            "cleanExpiredImages delete file error: ${file.name}",
                            e
                        )
                    }
                }
            } catch (e: Exception) {
                // Errors outside the per-file step end the whole cleanup pass; they are logged and
                // not rethrown.
                ALog.e("SearchFileManager", "cleanExpiredImages error", e)
            }
        }
    }
}
