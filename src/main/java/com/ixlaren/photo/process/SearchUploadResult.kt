/*
 * Uploads photo-search pictures through the image uploader and stores the returned keys in
 * per-picture slots. Each upload call first rebuilds the slots under a mutex and records a token
 * taken from the filtered list's hashCode. The cropped flow also starts a background IO job that
 * uploads originals concurrently and writes a key only while that token is still current. Cropped
 * or picked paths are uploaded in the caller's coroutine, their keys are written by index, and
 * lastUploadTime is then set.
 */
package com.ixlaren.photo.process

import android.os.SystemClock
import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.coroutine.log
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.news.common.service.manager.ServiceManager2
import com.ixlaren.photo.search.PhotoSearchFacade
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

private const val TAG = "PhotoSearchViewModel"

/**
 * 仅在可调试包或本地包中输出调试日志
 */
private inline fun logD(message: () -> String) {
    val appInfoService = ServiceManager2.getService(AppInfoService::class.java)
    // A missing service is logged and reported but not thrown, and debug output is then skipped.
    if (appInfoService == null) {
        val error = "Fail to get service: " + AppInfoService::class.java.name
        Logger2.e("ServiceManagerWrapper", error)
        CrashReporter.reportMessage(error)
    }
    // The message lambda runs only in debuggable or local builds, so release builds never build
    // the string.
    if (appInfoService != null && (appInfoService.isApkDebuggable() || appInfoService.isLocal()) && TAG.isNotEmpty()) {
        Logger2.d(TAG, message())
    }
}

internal class SearchUploadResult {
    private var uploadJob: Job? = null
    private val mutex = Mutex()
    val uploadToken = AtomicInteger(0)
    var slots = emptyList<UploadSlot>()
        private set
    /**
     * 上次上传结束的时间
     */
    var lastUploadTime = 0L

    var uploading = false

    class UploadSlot(
        val index: Int,
    ) {
        @Volatile
        var croppedKey: String = ""

        @Volatile
        var originalKey: String = ""
    }

    /**
     * 上传图片
     * 顺序：1.原图异步上传 2.裁剪后的图片上传
     */
    suspend fun uploadCroppedPictures(
        scope: CoroutineScope,
        pictures: List<PhotoSearchPic>,
    ) {
        // 过滤掉无效的图片（至少需要路径是有效的）
        val validPictures = pictures.filter { it.path.isNotEmpty() }
        // Equal lists give equal tokens, so the token tells lists apart by content rather than by
        // call.
        val token = validPictures.hashCode()
        val slots = resetUpload(token, validPictures)
        uploadJob?.log("discard, upload another list")
        uploadJob = scope.launch(Dispatchers.IO) {
            // 先启动原图异步上传
            val asyncJobs = validPictures.withIndex().mapNotNull { (i, v) ->
                v.oriPath?.let { oriPath ->
                    async {
                        val key = PhotoSearchFacade.getImageUploader().uploadImage(oriPath)
                        // An empty key is ignored, and a changed token means resetUpload ran for
                        // another list, so the stale key never lands in the new slots.
                        if (key.isNotEmpty() && token == uploadToken.get()) {
                            logD { "Async upload original picture: index=$i, path=${oriPath}, toskey=$key" }
                            slots[i].originalKey = key
                        }
                    }
                }
            }
            // Awaiting every original upload keeps uploadJob active until the whole batch of
            // originals is done.
            asyncJobs.awaitAll()
        }

        logD { "<<< Start upload cropped pictures >>>" }
        // 同步执行图片上传
        // 将裁剪图片，进行上传到图床
        val startTs = SystemClock.elapsedRealtime()
        val keys = PhotoSearchFacade.getImageUploader()
            .uploadImages(validPictures.map { it.path })
        logD { "<<< [cost ${SystemClock.elapsedRealtime() - startTs}ms] upload cropped pictures complete, result=$keys >>>" }

        // Key i goes to slot i, e.g. three valid paths fill slots 0 to 2, so the uploader must
        // return no more keys than paths.
        keys.indices.forEach { i ->
            slots[i].croppedKey = keys[i]
        }
        lastUploadTime = System.currentTimeMillis()
    }

    suspend fun uploadPickedPictures(paths: List<String?>) {
        // Null and blank paths are dropped here, so slot indices match the list passed to
        // uploadImages.
        val validPictures = paths.filter { !it.isNullOrBlank() }
        val slots = resetUpload(validPictures.hashCode(), validPictures)

        uploadJob?.log("Discard, upload picked photos")
        logD { "<<< Start upload picked pictures >>>" }

        val startTs = SystemClock.elapsedRealtime()
        val keys = PhotoSearchFacade.getImageUploader()
            .uploadImages(validPictures.filterNotNull())
        logD { "<<< [cost ${SystemClock.elapsedRealtime() - startTs}ms] upload picked pictures complete, result=$keys >>>" }

        keys.indices.forEach { i ->
            slots[i].croppedKey = keys[i]
        }
        lastUploadTime = System.currentTimeMillis()
    }

    // 记录本次上传的 token，并按图片数量重建结果槽位
    suspend fun <T> resetUpload(token: Int, pictures: List<T>) = mutex.withLock {
        uploadToken.set(token)
        // One slot per picture, each indexed by its position in the filtered list.
        val slots = List(pictures.size) { UploadSlot(it) }
        this.slots = slots
        slots
    }
}
