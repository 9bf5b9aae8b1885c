/*
 * Queues essay-correction picture uploads and runs them one at a time on an IO coroutine scope,
 * then reports a loading_time event for each. uploadOriginalPics checks and enqueues a request,
 * then calls processQueue. processQueue takes the oldest request under the pendingRequests lock
 * and sets isProcessing, so only one upload runs at once. The coroutine uploads each eligible path
 * to get keys, passes those keys to uploadImages, and reports the returned list. Its finally block
 * clears isProcessing and calls processQueue again, so the queue drains itself one request after
 * another.
 */
package com.ixlaren.photo.process.essay

import com.bytedance.ies.bullet.kit.resourceloader.c.d
import com.ixlaren.photo.search.PhotoSearchFacade
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 作文批改图片上传处理类, 并进行上传上传耗时上报
 */
class EssayImageProcessor private constructor() {

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so later requests can
     * still be launched on it.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * First in, first out; locking on this list also guards isProcessing.
     */
    private val pendingRequests = mutableListOf<EssayImageUploadRequest>()
    /**
     * True while one request's coroutine runs; it is read and written only inside
     * synchronized(pendingRequests).
     */
    private var isProcessing = false

    companion object {
        @Volatile
        private var instance: EssayImageProcessor? = null

        fun getInstance(): EssayImageProcessor {
            return instance ?: synchronized(this) {
                instance ?: EssayImageProcessor().also { instance = it }
            }
        }
    }

    /**
     * 添加图片上传任务
     */
    fun uploadOriginalPics(uuid: String, pics: List<OriPic>, isFromAlbum: Boolean) {
        ALog.d("SearchPayload", "photo_process: 添加作文批改图片上传任务 $uuid size-${pics.size}")
        try {
            // A request with an empty uuid or no pictures is logged and dropped, so nothing is
            // queued.
            if (uuid.isEmpty() || pics.isEmpty()) {
                ALog.e("EssayImageProcessor", "uploadOriginalPics failed: params error")
                return
            }
            val request = EssayImageUploadRequest(uuid, pics, isFromAlbum)
            synchronized(pendingRequests) { pendingRequests.add(request) }
            // If a request is already running, this call returns at once and the new request waits
            // for the call made from that request's finally block.
            processQueue()
        } catch (e: Exception) {
            ALog.e("EssayImageProcessor", "uploadOriginalPics failed", e)
        }
    }

    /**
     * 处理队列中的上传任务
     */
    fun processQueue() {
        // The check and the claim happen under one lock, so two callers cannot both start a
        // request.
        val request = synchronized(pendingRequests) {
            if (isProcessing || pendingRequests.isEmpty()) {
                return
            }

            isProcessing = true
            pendingRequests.removeFirstOrNull() ?: return
        }

        try {
            scope.launch {
                try {
                    // 过滤出需要上传的图片key
                    val keys = mutableListOf<String>()

                    request.pics.forEach {
                        ALog.d("SearchPayload", "photo_process:作文批改图片上传开始 ${request.uuid} oriPath-${it.oriPath}")
                        val url = it.oriPath
                        // 仅上传路径非空且通过校验的图片
                        if (url != null && d.a.b(url)) {
                            val key = PhotoSearchFacade.imageUploader.uploadImage(url)
                            keys.add(key)
                        }
                    }
                    keys.forEach {
                        ALog.d("SearchPayload", "photo_process:作文批改图片上传成功 ${request.uuid} - key=${it}")
                    }

                    val result = PhotoSearchFacade.imageUploader.uploadImages(keys)
                    result.forEach {
                        ALog.d("SearchPayload", "photo_process:作文批改图片上传成功 ${request.uuid} - url=${it}")
                    }
                    // 上报耗时
                    val orientationModels = if(request.isFromAlbum) null else request.pics.map { if (it.isCloud == true) "cloud" else if (it.isCloud == false) "end" else "null" }
                    reportLoadingTime(request.uuid, result, orientationModels)
                } catch (e: Exception) {
                    ALog.e("SearchPayload", "photo_process:作文批改图片上传失败 ${request.uuid}", e)
                } finally {
                    // This must be cleared before the next call, or processQueue would see
                    // isProcessing still true and return, stalling the queue; it runs even when
                    // the upload throws.
                    synchronized(pendingRequests) { isProcessing = false }
                    processQueue()
                }
            }
        } catch (e: Exception) {
            ALog.e("SearchPayload", "processQueue failed", e)
        }
    }

    /**
     * 上报加载时间
     */
    fun reportLoadingTime(uuid: String, urls: List<String>, orientationModels: List<String>?) {
        val report = HashMap<String, String>()
        report["uuid"] = uuid
        report["loading_type"] = "upload_image"
        // Album requests omit orientation_model; otherwise entries are comma-joined, e.g.
        // ["cloud","end"] becomes "cloud,end".
        if (orientationModels != null) {
            report["orientation_model"] = orientationModels.joinToString(",")
        }
        report["url"] = urls.joinToString(",")

        ALog.d("SearchPayload", "report $report")
        PhotoSearchFacade.photoApi.trackEvent("loading_time", report)
    }

}
