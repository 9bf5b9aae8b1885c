/*
 * Keeps page images for one oral-practice session: each bitmap is saved to a per-user directory
 * and uploaded in the background, and the upload keys are collected later. uploadImage starts or
 * replaces the job for an index, and getAllImageTosKey waits on every job, retries any that failed
 * or stalled, and renames each saved file to its index. All jobs share one coroutine scope, one
 * cached upload token and one save directory. Calling cancelAll stops every running job.
 */
package com.bytedance.edu.tutor.study.oral.vm

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import android.util.SparseArray
import com.bytedance.common.utility.HashUtils
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.files.FileUtils2
import com.bytedance.edu.tutor.framework.base.vm.tryDo
import com.bytedance.edu.tutor.imageUploader.uploadImageInternal
import com.bytedance.edu.tutor.net.HippoSTS2Token
import com.bytedance.edu.tutor.util.BitmapUtils
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog
import hippo.api.turing.media.kotlin.GetAppImageXUploadTokenRequest
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

class OralPracticeImageRepo(
    val context: Context,
    val cacheKey: Long,
    private val capacity: Int = 10
) {
    /**
     * SupervisorJob keeps one failed upload from cancelling the other uploads in the scope.
     */
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Keyed by image index, so a new upload for an index replaces the old job. The SparseArray
     * keeps its keys sorted, so results are gathered in index order.
     */
    private val jobs = SparseArray<UploadJobWrapper>(capacity)
    private val tokenMutex = Mutex()
    /**
     * Shared by all upload jobs; token and tokenTime are written only under tokenMutex.
     */
    private var token: HippoSTS2Token? = null
    private var tokenTime = 0L

    val savedDir by lazy {
        val filesDir = context.filesDir
        // A null uid gives the directory source text "null-<cacheKey>".
        val uid = getService(AccountService::class)?.getUid()
        // Directory name is the MD5 of "uid-cacheKey", falling back to the plain text
        val dirName = "$uid-$cacheKey".let {
            HashUtils.hash(it, "MD5").let {
                when {
                    it.isNullOrEmpty() -> null
                    else -> it
                } ?: "$uid-$cacheKey"
            }
        }
        // Only the parent, filesDir, is checked and created here, not the hashed directory itself.
        File(filesDir, "$dirName/").also { file ->
            if (file.parentFile?.exists() != true) {
                file.parentFile?.mkdirs()
            }
        }
    }


    /**
     * A file named by its index exists only after getAllImageTosKey has renamed it; before that,
     * the file carries its job's uuid as its name.
     */
    fun cachedFile(index: Int): File? {
        return File(savedDir, "$index").takeIf {
            it.exists()
        }
    }

    fun uploadImage(index: Int, bitmap: Bitmap) {
        ALog.i("OralPra-ImageRepo", "start upload image: index=$index")

        // Cancelling the old job first keeps two uploads for the same index from running at once.
        jobs[index]?.cancel()
        val uploadJob = UploadJobWrapper(index, bitmap)
        jobs.put(index, uploadJob)
        uploadJob.startUpload()
    }

    /**
     * Block until all uploads successfully or throw IllegalStateException
     */
    suspend fun getAllImageTosKey(): SparseArray<String> {
        val pairs = SparseArray<String>(capacity)

        for (index in 0 until jobs.size()) {
            val key = jobs.keyAt(index)
            val uploadJobWrapper = jobs.valueAt(index)
            var string: String? = null
            // 尝试取job的结果
            kotlin.runCatching {
                // A job still running 10 s after it started is cancelled instead of awaited. That
                // leaves string null, so the retry below starts it again. Errors from await,
                // including cancellation, are swallowed by runCatching.
                if (uploadJobWrapper.uploadJob?.isActive == true && SystemClock.elapsedRealtime() - uploadJobWrapper.startTime > 10_000L) {
                    uploadJobWrapper.cancel()
                } else {
                    string = uploadJobWrapper.uploadJob?.await()
                }
            }
            if (string == null) {
                kotlin.runCatching {
                    // The retry reuses the wrapper's saved filePath and uploadKey, so finished
                    // steps are skipped, and the whole attempt is capped at 20 s.
                    string = withTimeoutOrNull(20_000) {
                        uploadJobWrapper.startUpload().await()
                    }
                }
            }

            // One failing index aborts the whole call. Indices earlier in the loop have already
            // been renamed by then.
            val tosKey = string ?: throw IllegalStateException("upload error: index=$key")
            pairs.put(key, tosKey)
            // Renaming to the index lets cachedFile(index) find the image later.
            uploadJobWrapper.renameTo("$key")
        }

        return pairs
    }


    private suspend fun getUploadToken(): HippoSTS2Token? {
        // The token is treated as stale 300_000 ms (5 min) after it was fetched. The check is
        // repeated inside the lock, so concurrent callers fetch the token only once.
        if (token == null || SystemClock.elapsedRealtime() - tokenTime > 300_000L) {
            tokenMutex.withLock {
                if (token == null || SystemClock.elapsedRealtime() - tokenTime > 300_000L) {
                    kotlin.runCatching {
                        val tokenSync = tryDo(3) {
                            UserApiService.getAppImageXUploadTokenSync(
                                GetAppImageXUploadTokenRequest().apply {
                                    sdkVersion = 2
                                })
                        }
                        token = HippoSTS2Token(
                            tokenSync.accessKeyId,
                            tokenSync.secretAccessKey,
                            tokenSync.sessionToken,
                            tokenSync.imagexServiceId ?: "",
                        )
                        tokenTime = SystemClock.elapsedRealtime()
                    }.onFailure {
                        ALog.e("OralPra-ImageRepo", "request token fail", it)
                    }
                }
            }
        }
        return token
    }

    fun clearCache() {
        FileUtils2.delete(savedDir)
    }

    fun cancelAll() {
        // Once the scope is cancelled, later startUpload calls give already-cancelled jobs, so
        // getAllImageTosKey then throws.
        scope.cancel()
    }

    companion object

    private inner class UploadJobWrapper(val index: Int, val bitmap: Bitmap) {
        /**
         * The image is saved under this name until renameTo gives the file its index.
         */
        val uuid = UUID.randomUUID().toString()
        var uploadJob: Deferred<String?>? = null
        /**
         * filePath and uploadKey persist across attempts, so a restarted job does not save or
         * upload the image again after a step has succeeded.
         */
        var filePath: String? = null
        var uploadKey: String? = null
        var startTime = 0L
        private var renamed = false

        fun startUpload(): Deferred<String?> {
            ALog.i("OralPra-ImageRepo", "call startUpload: $index")
            // The previous attempt is cancelled first, so uploadJob always refers to the newest
            // attempt.
            cancel()
            startTime = SystemClock.elapsedRealtime()
            val job = scope.async {
                ALog.i("OralPra-ImageRepo", "call upload internal: $index")
                if (filePath == null) {
                    if (BitmapUtils.saveBitmap(bitmap, savedDir.absolutePath, uuid)) {
                        filePath = File(savedDir, uuid).absolutePath
                    }
                }

                val path = filePath ?: run {
                    ALog.e("OralPra-ImageRepo", "save file failed")
                    return@async null
                }
                ALog.d("OralPra-ImageRepo", "call startUpload: $index")
                if (uploadKey == null) {
                    ALog.i("OralPra-ImageRepo", "start get token: $index")
                    val token = getUploadToken()
                    ALog.i("OralPra-ImageRepo", "get token: $index, ${token != null}")
                    // With no token the job finishes with null instead of throwing.
                    if (token == null) {
                        ALog.e("OralPra-ImageRepo", "token is null")
                    } else {
                        ALog.d("OralPra-ImageRepo", "call upload: $index")
                        runCatching {
                            uploadKey = uploadImageInternal(token, path, null, false)
                        }.onFailure {
                            ALog.e("OralPra-ImageRepo", "upload error", it)
                        }
                    }
                }

                return@async uploadKey ?: run {
                    ALog.e("OralPra-ImageRepo", "upload failed")
                    return@async null
                }
            }
            uploadJob = job
            return job
        }

        fun renameTo(fileName: String) {
            // Only the first call acts; later calls return at once.
            if (renamed) return

            val fromFile = filePath?.let { File(it) }
            if (fromFile != null && fromFile.exists()) {
                val toFile = File(fromFile.parentFile, fileName)
                runCatching {
                    fromFile.renameTo(toFile)
                    renamed = true
                }.onFailure {
                    ALog.e("OralPra-ImageRepo", "rename file error", it)
                }
            }
        }

        fun cancel() {
            // Only a still-active job is cancelled, so a finished job keeps its result for await.
            if (uploadJob?.isActive == true) {
                ALog.i("OralPra-ImageRepo", "cancel upload job: $index")
                startTime = 0L
                uploadJob?.cancel()
            }
        }
    }
}
