/*
 * Uploads original photos one at a time on a background coroutine scope and reports each uploaded
 * image to the server. Callers first ask checkNeedUpload, then call enqueueUpload, which adds a
 * request to pendingQueue and calls processQueue under the instance lock. processQueue starts at
 * most one upload, and when that upload ends it clears isProcessing and calls itself again to take
 * the next request. A successful upload calls the caller's onSuccess and then reportToServer,
 * which tracks the upload time and sends the URI with the detection id and rejection flag.
 * cancelAllUploads empties the queue and cancels running jobs, while trackVLMPhoto runs a separate
 * upload-and-track path on the same scope.
 */
package com.ixlaren.photo.upload

import android.os.SystemClock
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.settings.SearchConfigSettingsData
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.ies.bullet.kit.resourceloader.c.d
import com.bytedance.news.common.settings.SettingsManager
import com.ixlaren.photo.model.PicFrom
import com.ixlaren.photo.search.PhotoSearchFacade
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.strategy.kotlin.ReportQuestionDetectionUncompressedImage
import hippo.api.ai_tutor.strategy.kotlin.ReportStrategyMetricsRequest
import hippo.api.ai_tutor.strategy.kotlin.ReportStrategyMetricsScene
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A single shared instance, reached only through getInstance, so every caller feeds one queue and
 * one isProcessing flag.
 */
class OriginalImageUploader private constructor() {
    companion object {
        @Volatile
        private var instance: OriginalImageUploader? = null

        /**
         * Double-checked locking: the unlocked read of the volatile field covers the common case,
         * and the second read inside the lock stops two threads that both saw null from creating
         * two instances.
         */
        fun getInstance(): OriginalImageUploader {
            return instance ?: synchronized(this) {
                instance ?: OriginalImageUploader().also {
                    instance = it
                }
            }
        }
    }

    // 使用 IO 线程池作为上传协程的调度器
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 使用 by lazy 进行懒加载
    private val searchSettings: SearchConfigSettingsData? by lazy {
        // Fetched on first access and kept for the life of the singleton; the type is nullable,
        // and each reader falls back to a default when it is null.
        SettingsManager.obtain(TutorSearchSettings::class.java).settingsData
    }

    private val pendingQueue = mutableListOf<ImageUploadRequest>()
    /**
     * True from the moment processQueue takes a request until that request's coroutine reaches its
     * finally block; this flag is what keeps uploads serial.
     */
    var isProcessing = false

    /**
     * 判断是否需要原图上传
     *
     * @param skipRandomSampling 是否跳过随机采样
     *
     * @return true 需要上传
     * */
    fun checkNeedUpload(skipRandomSampling: Boolean = false): Boolean {
        // 使用后台下发的采样率判断是否需要原始图片做上传采样
        val originalPicSampleRate = searchSettings?.originalPicUploadSampleRate ?: 0f
        // 使用后台下发的开关判断是否需要打开上传图片监控
        val uploadCameraMetrics = searchSettings?.uploadCameraMetrics ?: true
        // 满足任一条件即上传
        val needUpload =
            skipRandomSampling || (originalPicSampleRate >= Math.random()) || uploadCameraMetrics
        // Example: with a sample rate of 0.3 and uploadCameraMetrics false, a Math.random() draw
        // of 0.2 gives true and 0.5 gives false; a rate of 1 or more always passes, and with null
        // settings the metrics default of true makes the result true.
        ALog.d("OriginalImageUploader", "原图采样上传：checkNeedUpLoad=$needUpload")
        return needUpload
    }

    /**
     * 入队上传
     *
     * @param traceId 追踪id
     * @param imagePath 图片路径
     * @param isRejection 随上报一起发送的拒识标记
     * @param detectionId 检测id, 可能为null
     * @param onSuccess 上传成功回调
     * @param onFailure 上传失败回调
     */
    fun enqueueUpload(
        traceId: String,
        imagePath: String,
        isRejection: Boolean,
        detectionId: Long? = null,
        onSuccess: ((ImageUploadResponse) -> Unit)? = null,
        onFailure: ((String) -> Unit)? = null
    ) {
        try {
            // An empty path fails at once through onFailure and never enters the queue, so
            // isProcessing is untouched.
            if (imagePath.isEmpty()) {
                ALog.d("OriginalImageUploader", "原图采样上传：upload image path is empty")
                onFailure?.invoke("image path is empty")
                return
            }
            ALog.i("SearchPayload", "原图采样上传：upload $imagePath")
            val item = ImageUploadRequest(
                traceId = traceId,
                detectionId = detectionId,
                imagePath = imagePath,
                isRejection = isRejection,
                onSuccess = onSuccess,
                onFailure = onFailure
            )
            // Adding and starting happen under one lock so a finishing upload's processQueue call
            // cannot slip in between them; processQueue is @Synchronized on the same object, so
            // the nested call re-enters this lock.
            synchronized(this) {
                pendingQueue.add(item)
                processQueue()
            }
        } catch (e: Exception) {
            // Exceptions from building, queueing or launching a request are only logged; onFailure
            // is not called for them.
            ALog.e("OriginalImageUploader", "原图采样上传：upload failed", e)
        }
    }

    // 串行处理入队上传的图片
    @Synchronized
    fun processQueue() {
        // Returns early while an upload runs; the finishing coroutine calls processQueue again.
        // Example: three quick enqueues start the first upload and leave two requests waiting,
        // which then run one after another.
        if (isProcessing || pendingQueue.isEmpty()) return
        isProcessing = true
        val request = pendingQueue.removeFirstOrNull() ?: return
        // launch returns at once, so the lock is released while the upload runs on the IO
        // dispatcher; the callbacks are invoked on that background thread, not the caller's.
        scope.launch {
            try {
                val startTime = SystemClock.elapsedRealtime()
                ALog.d("OriginalImageUploader", "upload start ${request.imagePath}")
                val uploadedImageUrl =
                    PhotoSearchFacade.getImageUploader().uploadImage(request.imagePath)
                // Measures only the upload call, using the monotonic clock; this value is later
                // sent as loading_time.
                val loadingTime = SystemClock.elapsedRealtime() - startTime
                ALog.i("OriginalImageUploader", "upload finish $uploadedImageUrl")
                if (d.a.b(uploadedImageUrl)) {
                    val response = ImageUploadResponse(
                        traceId = request.traceId,
                        uri = uploadedImageUrl,
                        detectionId = request.detectionId,
                        isRejection = request.isRejection
                    )
                    // onSuccess runs before reporting, so the caller gets the URI even if the
                    // report fails, and a report exception is only logged; an exception thrown by
                    // onSuccess itself reaches the outer catch and calls onFailure for the same
                    // request.
                    request.onSuccess?.invoke(response)
                    try {
                        reportToServer(response, loadingTime)
                    } catch (e: Exception) {
                        ALog.e("OriginalImageUploader", "reportToServer failed", e)
                    }
                } else {
                    request.onFailure?.invoke("upload failed")
                }
            } catch (e: Exception) {
                // Cancellation from cancelAllUploads also arrives here, because
                // CancellationException is an Exception, so onFailure receives its message.
                request.onFailure?.invoke(e.message ?: "upload failed")
                ALog.e("OriginalImageUploader", "upload failed", e)
            } finally {
                // Inside launch a bare this would be the coroutine scope, so the uploader is named
                // to lock the same monitor as processQueue; without this finally, one failed or
                // cancelled upload would leave isProcessing true and stall the queue.
                synchronized(this@OriginalImageUploader) {
                    isProcessing = false
                    processQueue()
                }
            }
        }
    }

    suspend fun reportToServer(
        uploadResponse: ImageUploadResponse,
        loadingTime: Long
    ) {
        // Switches to IO itself, so it can be called from any dispatcher; the loading-time event
        // is tracked before the report request, so it goes out even when that request fails.
        withContext(Dispatchers.IO) {
            // 记录上报时长
            reportLoadingTime(
                traceId = uploadResponse.traceId,
                uri = uploadResponse.uri,
                detectionId = uploadResponse.detectionId,
                loadingTime = loadingTime
            )
            // 上报原图地址
            ALog.i("SearchPayload", "原图采样上传-reportToServer $uploadResponse")
            // A blocking call, run under Dispatchers.IO; a non-success status is only logged, with
            // no retry and no callback.
            val reportResponse = BrisaBexApiService.reportStrategyMetricsRequestSync(
                ReportStrategyMetricsRequest(
                    scene = ReportStrategyMetricsScene.ReportQuestionDetectionUncompressedImage.value,
                    reportQuestionDetectionUncompressedImage = ReportQuestionDetectionUncompressedImage(
                        detectionId = uploadResponse.detectionId,
                        uncompressedImageUri = uploadResponse.uri,
                        isRejection = uploadResponse.isRejection
                    ),
                    null
                )
            )
            if (!reportResponse.statusInfo.isSuccess()) {
                ALog.e("OriginalImageUploader", "reportToServer error $reportResponse")
            }
        }
    }

    /**
     * Drops queued requests and cancels the scope's running jobs, which also ends any upload in
     * flight. The scope itself stays usable for later uploads.
     */
    @Synchronized
    fun cancelAllUploads() {
        ALog.d("OriginalImageUploader", "cancelAllUploads")
        // Cleared requests never get onFailure; only a running upload learns of the cancel,
        // through its catch block.
        pendingQueue.clear()
        scope.coroutineContext.cancelChildren()
    }

    fun reportLoadingTime(
        traceId: String,
        uri: String,
        detectionId: Long?,
        loadingTime: Long
    ) {
        // All values are strings and detection_id is added only when present; a loadingTime of
        // 1534 is sent as "1534".
        val eventParam: MutableMap<String, String> = HashMap()
        eventParam["trace_id"] = traceId
        eventParam["loading_type"] = "original_image_uploaded"
        eventParam["uri"] = uri
        eventParam["loading_time"] = loadingTime.toString()
        detectionId?.let {
            eventParam["detection_id"] = it.toString()
        }
        PhotoSearchFacade.getPhotoApi().trackEvent("loading_time", eventParam)
        ALog.i("SearchPayload", "report loading_time $eventParam")
    }

    fun cancel() {
        cancelAllUploads()
    }

    // 监控上传拍照图片
    fun trackVLMPhoto(originPath: String?, respUrl: String?, photoUuid: String, from: PicFrom?) {
        ALog.d("SearchPayload", "trackVLMPhoto: originPath=$originPath")
        // A null path ends the call with no upload and no event.
        if (originPath == null) return
        // It is handed the shared scope but bypasses pendingQueue and isProcessing, so it does not
        // wait behind queued uploads.
        ViewModelUtil.safeLaunch(scope) {
            // 图片上传后拿到uri
            val uri = PhotoSearchFacade.getImageUploader().uploadImage(originPath)
            ALog.d("SearchPayload", "trackVLMPhoto: uploadImage => uri: $uri")
            // 根据uri拿到真实url
            val result = PhotoSearchFacade.getImageUploader().uploadImages(listOf(uri))
            val queryUrl = result.firstOrNull() ?: ""
            ALog.d("SearchPayload", "trackVLMPhoto: uri => url: $queryUrl")
            if (d.a.b(queryUrl)) {
                val eventParam: MutableMap<String, String> = HashMap()
                eventParam["page_name"] = "art_essay_photo"
                eventParam["camera_enter_method"] = "write_question_input"
                eventParam["general_type"] = "camera"
                eventParam["enter_mode"] = "lightning_writer"
                // Any other source, including null, is sent as an empty picture_from.
                val pictureFrom = when (from) {
                    PicFrom.GALLERY -> "select_photo"
                    PicFrom.CAMERA -> "take_photo"
                    else -> ""
                }
                eventParam["picture_from"] = pictureFrom
                eventParam["photo_uuid"] = photoUuid
                // toString on a null respUrl gives the text "null" instead of leaving the key out.
                eventParam["resp_url"] = respUrl.toString()
                eventParam["query_url"] = queryUrl // 拍照原图的url
                ALog.d(
                    "SearchPayload",
                    "trackVLMPhoto: fetch_info photoUuid=$photoUuid resp_url=$respUrl query_url=$queryUrl"
                )
                PhotoSearchFacade.getPhotoApi().trackEvent("fetch_info", eventParam)
            }
        }
    }
}
