/*
 * Keeps an in-memory map of skeleton entries whose images are already on disk in a cache
 * subdirectory of the app cache, and downloads the ones that are missing. tryPreloadSkeletonRes
 * first checks each valid entry on the IO dispatcher and records the hits. It then downloads the
 * misses in parallel through downloadSkeletonImage, which writes to a temporary .dl name and
 * renames the file on success, and records those entries too. Every access to the map goes through
 * readWithLock or writeWithLock on one shared ReentrantReadWriteLock. getSkeletonFile looks up the
 * same file name on disk without consulting the map.
 */
package com.edu.tutor.business.hybrid.skeleton

import androidx.collection.ArrayMap
import com.bytedance.crash.f_2
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.coroutine.resumeSafely
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.util.LogUtils
import com.bytedance.news.common.service.manager.d
import com.bytedance.sdk.account.utils.f
import com.edu.tutor.middleware.hybrid.skeleton.HybridSkeletonConfig.SkeletonEntry
import com.ss.android.socialbase.downloader.d.c_2
import com.ss.android.socialbase.downloader.downloader.h
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.f.a_2
import com.ss.android.socialbase.downloader.model.DownloadInfo
import java.io.File
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * 骨架屏缓存
 */
class HybridSkeletonImageCache {

    private val lock = ReentrantReadWriteLock()

    /**
     * Maps an entry's non-empty key to the entry whose image file is known to be on disk; entries
     * without a key are never stored.
     */
    private val entries = ArrayMap<String, SkeletonEntry>()

    /**
     * Works in two phases, a disk check that splits valid entries into hits and misses, then a
     * parallel download of the misses. Hits are stored before any download starts, so readSnapshot
     * can see them early.
     */
    suspend fun tryPreloadSkeletonRes(list: List<SkeletonEntry>) {
        val reallyDownloadList = mutableListOf<SkeletonEntry>()

        withContext(Dispatchers.IO) {
            val validList = list.filter { it.isValid() }
            val cacheDir = getCanonicalCacheDir()
            if (cacheDir == null) { // 都没有目录，都需要下载了
                reallyDownloadList.addAll(validList)
            } else {
                validList.forEach { entry ->
                    val fileName = buildFileName(entry)
                    // buildFileName returns null when imageUri is null or empty or imageUrl is
                    // null; such entries go to the download list, where downloadSkeletonImage
                    // returns false for them.
                    if (fileName.isNullOrEmpty()) {
                        // 文件名都没有，肯定不可能有缓存文件
                        reallyDownloadList.add(entry)
                        return@forEach
                    }

                    if (isDebugEnv()) {
                        // 仅本地环境打印每次骨架屏下载时的入参
                        Logger2.d(LOG_TAG, "[cache] tryPreloadSkeletonRes: check local cache, entry=$entry, fileName=$fileName")
                    }
                    val cacheFile = File(cacheDir, fileName)
                    // Only the final renamed name counts as cached, so a leftover temporary file
                    // with the .dl suffix does not match here.
                    if (cacheFile.exists() && cacheFile.isFile) {
                        entry.key?.takeIf { it.isNotEmpty() }
                            ?.let { key ->
                                writeWithLock {
                                    set(key, entry)
                                }
                            }
                    } else {
                        reallyDownloadList.add(entry)
                    }
                }
            }
        }

        // Returns early when every valid entry was found on disk or the input held no valid
        // entries.
        if (reallyDownloadList.isEmpty()) {
            return
        }

        if (isDebugEnv()) {
            // 仅本地环境打印每次骨架屏下载时的入参
            Logger2.d(LOG_TAG, "[cache] tryPreloadSkeletonRes: prepare to download, list=$reallyDownloadList")
        }

        // 元素为二元组，包含 entry 原始信息和是否成功
        coroutineScope {
            // Asked again because the first call may have returned null; once a directory is
            // resolved, the cached field makes this call return the same one.
            val cacheDir = getCanonicalCacheDir()

            val pairList = if (cacheDir == null) {
                Logger2.error(LOG_TAG, "[cache] tryPreloadSkeletonRes: download interrupted - no valid parent dir", null)
                // Leaves coroutineScope with an empty list, so nothing is stored and nothing is
                // thrown.
                return@coroutineScope emptyList<Pair<SkeletonEntry, Boolean>>()
            } else {
                withContext(Dispatchers.IO) {
                    // One async per entry, all awaited together; failures reported through the
                    // listener come back as false rather than as exceptions.
                    reallyDownloadList.map { entry ->
                        async { downloadSkeletonImage(cacheDir, entry) }
                    }.awaitAll()
                }
            }

            // Only entries whose download and rename both succeeded are stored, under their
            // non-empty key.
            pairList.forEach { (entry, saved) ->
                if (saved) {
                    entry.key?.takeIf { it.isNotEmpty() }
                        ?.let { key ->
                            writeWithLock {
                                set(key, entry)
                            }
                        }
                }
            }
        }
    }

    /**
     * The callback gets a copy taken under the read lock, so it can iterate without holding the
     * lock; if the read fails it gets an empty map.
     */
    fun readSnapshot(block: (Map<String, SkeletonEntry>) -> Unit) {
        val snapshot = readWithLock { toMap() }
        block(snapshot.orEmpty())
    }

    /**
     * Checks the disk directly, using the non-canonical directory path, and returns null when no
     * name can be built or the file is missing or is not a regular file.
     */
    fun getSkeletonFile(skeleton: SkeletonEntry): File? {
        val fileName = buildFileName(skeleton)

        var foundFile: File? = null
        if (fileName != null) {
            val cacheDir = getCacheDirectory()

            val targetFile = File(cacheDir, fileName)
            if (targetFile.exists() && targetFile.isFile) {
                foundFile = targetFile
            }
        }

        return foundFile
    }

    /**
     * Suspends until a listener callback resumes it. The result is true only when the temporary
     * file exists and was renamed to the final name. It is false from the callbacks that log a
     * failure or a cancellation, and also when imageUrl or the file name is missing.
     */
    suspend fun downloadSkeletonImage(
        cacheDir: File,
        entry: SkeletonEntry
    ): Pair<SkeletonEntry, Boolean> {
        val imageUrl = entry.imageUrl ?: return entry to false
        val targetFileName = buildFileName(entry) ?: return entry to false

        // The .dl suffix keeps a partial file from matching the cache check; for example, abc.png
        // is downloaded as abc.png.dl.
        val cacheFileName = "$targetFileName$CACHE_SUFFIX"
        val cacheFile = File(cacheDir, cacheFileName)

        if (isDebugEnv()) {
            // 仅本地环境打印每次骨架屏下载时的入参
            Logger2.d(LOG_TAG, "[cache] downloadSkeletonImage: targetFileName=$targetFileName, dir=$cacheDir, entry=$entry")
        }

        a_2.a(3)
        val downloadResult = suspendCoroutine { c ->
            h.a(AppContext.getApplication())
                .c(imageUrl)
                .a(cacheFileName)
                .d(cacheDir.absolutePath)
                .b(object : c_2() {
                    override fun d(downloadInfo: DownloadInfo?) {
                        super.d(downloadInfo)
                        if (isDebugEnv()) {
                            // 仅本地环境打印每次骨架屏下载时的入参
                            Logger2.d(LOG_TAG, "[cache] downloadSkeletonImage start: entry=$entry")
                        }
                    }

                    override fun a(downloadInfo: DownloadInfo?) {
                        super.a(downloadInfo)
                        // If renameTo fails, the entry is reported as not saved even though the
                        // download callback fired.
                        val saved = cacheFile.exists()
                                && cacheFile.isFile
                                && cacheFile.renameTo(File(cacheDir, targetFileName))
                        if (isDebugEnv()) {
                            // 仅本地环境打印每次骨架屏下载时的入参
                            Logger2.d(LOG_TAG, "[cache] downloadSkeletonImage succeed: saved=$saved, entry=$entry")
                        }
                        c.resumeSafely(saved)
                    }

                    override fun a(downloadInfo: DownloadInfo?, e: BaseException?) {
                        super.a(downloadInfo, e)
                        Logger2.error(LOG_TAG, "[cache] downloadSkeletonImage failed: entry=$entry", e)
                        c.resumeSafely(false)
                        cacheFile.delete() // 多做一次文件清理
                    }

                    override fun b(downloadInfo: DownloadInfo?) {
                        super.b(downloadInfo)
                        Logger2.error(LOG_TAG, "[cache] downloadSkeletonImage canceled: entry=$entry", null)
                        c.resumeSafely(false)
                        cacheFile.delete() // 多做一次文件清理
                    }
                })
                .b()
        }
        return entry to downloadResult
    }

    /**
     * Returns the block's result, or null after logging if locking or the block throws, so callers
     * must handle null.
     */
    private fun <T> readWithLock(block: MutableMap<String, SkeletonEntry>.() -> T) =
        kotlin.runCatching {
            val readLock = lock.readLock()
            readLock.lock()
            try {
                entries.block()
            } finally {
                readLock.unlock()
            }
        }.onFailure {
            LogUtils.logError(LOG_TAG, it) { "Read skeleton cache err." }
        }.getOrNull()

    /**
     * ReentrantReadWriteLock cannot upgrade a read lock to a write lock, so a thread already
     * holding read locks would block forever on writeLock.lock(). This method releases those read
     * holds first and restores them afterward. When the thread already holds the write lock,
     * reentry is allowed and nothing is released.
     */
    fun <T> writeWithLock(block: MutableMap<String, SkeletonEntry>.() -> T) =
        kotlin.runCatching {
            val readLock = this.lock.readLock() // 读锁
            var heldReadCount = 0
            // 如果写锁当前未被持有
            if (this.lock.writeHoldCount == 0) {
                // 记录当前线程持有的读锁数量
                heldReadCount = this.lock.readHoldCount
                // 释放所有读锁
                repeat(heldReadCount) { readLock.unlock() }
            }

            val writeLock = this.lock.writeLock() // 写锁
            // 获取写锁
            writeLock.lock()
            // The finally block takes the read holds back before releasing the write lock, a
            // downgrade the lock permits. This leaves the caller's read count unchanged on return,
            // even if block throws.
            try {
                // 执行 block
                entries.block()
            } finally {
                // 如果释放了读锁，则重新获取读锁并恢复其持有量
                repeat(heldReadCount) { readLock.lock() }
                // 释放写锁
                writeLock.unlock()
            }
        }.onFailure {
            LogUtils.logError(LOG_TAG, it) { "Write skeleton cache err." }
        }.getOrNull()

    private fun extractAfterLastDot(str: String): String? {
        val lastDotIndex = str.lastIndexOf(".")
        // The dot must exist and must not be the last character. For "img/a.png" the index is 5,
        // inside 0 until 8, giving "png"; for "a." the result is null.
        return if (lastDotIndex in 0 until str.length - 1) {
            str.substring(lastDotIndex + 1)
        } else {
            null
        }
    }

    private fun getCacheDirectory() =
        File(AppContext.getContext().cacheDir, SKELETON_IMAGE_CACHE_DIR)

    /**
     * Set lazily by getCanonicalCacheDir and reused afterward; it stays null while the directory
     * cannot be made.
     */
    private var cacheDir: File? = null

    fun getCanonicalCacheDir(): File? {
        if (cacheDir != null) {
            return cacheDir
        }

        val localCacheDir = getCacheDirectory()
        // 不存在时创建目录
        if (!localCacheDir.exists() || localCacheDir.isDirectory) {
            localCacheDir.mkdirs()
        }
        // 确保目录被创建
        if (localCacheDir.exists() && localCacheDir.isDirectory) {
            // The canonical path is stored only when the directory exists, so a null result makes
            // the next call try again.
            cacheDir = localCacheDir.canonicalFile
        }
        return cacheDir
    }

    /**
     * Builds the name from the value f.a returns for a non-empty imageUri, adding the URL's
     * extension when it is usable; it returns null if imageUri is empty or null, or if imageUrl is
     * null.
     */
    fun buildFileName(skeleton: SkeletonEntry): String? {
        val md5Name = skeleton
            .imageUri
            ?.takeIf { it.isNotEmpty() }
            ?.let { f.a(it) } ?: return null

        val imageUrl = skeleton.imageUrl ?: return null
        // A suffix containing a slash means the last dot sat in the host or a folder; for example,
        // a URL ending in "a.com/img" gives "com/img", so the name is left without an extension.
        val suffixName = extractAfterLastDot(imageUrl)
            ?.takeIf { it.isNotEmpty() && !it.contains('/') }
            ?.let { suffix -> "$md5Name.$suffix" }

        return suffixName ?: md5Name
    }

    // 仅 debug 包或本地包返回 true
    private fun isDebugEnv(): Boolean {
        val service = d.a(AppInfoService::class.java)
        if (service == null) {
            val message = "Fail to get service: " + AppInfoService::class.java.name
            Logger2.e("ServiceManagerWrapper", message)
            f_2.a(message)
        }
        val appInfo = service as AppInfoService?
        return appInfo != null && (appInfo.isApkDebuggable() || appInfo.isLocal())
    }

    private companion object {
        const val LOG_TAG = "HybridSkeletonC"
        const val CACHE_SUFFIX = ".dl"
        const val SKELETON_IMAGE_CACHE_DIR = "hybrid/skeleton/image"
    }

}
