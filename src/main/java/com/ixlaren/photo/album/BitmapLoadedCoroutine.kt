/*
 * Handles an album image once it has been decoded. It records timing marks and runs the on-device
 * predict check on the bitmap. It then stores a SearchPayload in photoSearchViewModel and notifies
 * the host activity through PhotoAlbumCallback. Submit-item mode, when cropping is not skipped,
 * ignores the pass result. A passing image may get cloud orientation and an original-image upload,
 * while a failing one sets RejectState and dismisses the album. The leave events at the end fire
 * only when the try block runs to its end, with no early return and no exception.
 */
package com.ixlaren.photo.album

import android.graphics.Bitmap
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.ixlaren.photo.model.PicFrom
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.LeaveReasonEvent
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.process.SearchModeLeaveEvent
import com.ixlaren.photo.process.SearchPayload
import com.ixlaren.photo.process.VlmDemoEvent
import com.ixlaren.photo.process.inference.PhotoInferenceEngine
import com.ixlaren.photo.upload.BitmapUtils
import com.ixlaren.photo.upload.BitmapUtils2
import com.ixlaren.photo.upload.OriginalImageUploader
import com.ixlaren.photo.upload.PhotoMonitor
import com.ixlaren.photo.util.logInfo
import com.ss.android.agilelogger.ALog
import java.util.UUID

/**
 * 协程执行体：调用 PhotoInferenceEngine，处理推理结果并分发回调。
 */
suspend fun PhotoAlbumFragment.bitmapLoadedCoroutine(bitmap: Bitmap, originCost: Long, path: String) {
    try {
        ALog.d("SearchPayload", "photo_process:album-onBitmapLoaded ${bitmap.width}x${bitmap.height}")
        BitmapUtils2.saveDebugCopy(bitmap, "相册加载图")
        
        // 上报相册加载图片耗时
        PhotoMonitor.reportCostTime("album_photo_cost", System.currentTimeMillis() - originCost)
        ProgressTimer.mark("take-photo-for-single-question", "获取offsetBitmap")
        ProgressTimer.mark("take-photo-for-multi-questions", "获取offsetBitmap")

        ProgressTimer.mark("show-multi-questions-number", "从相册获取图片")
        ProgressTimer.mark("show-correction-questions-number", "从相册获取图片")

        //计算拒识判断耗时
        val start = System.currentTimeMillis()

        // predict may return null; every later use goes through ?. or a null check, so a null
        // result never counts as passing.
        val predict = PhotoInferenceEngine.obtain(AppContextHolder.getContext())
            .predict(AppContextHolder.getContext(), 0, bitmap)

        ProgressTimer.mark("show-multi-questions-number", "拒识判断完成")
        ProgressTimer.mark("show-correction-questions-number", "拒识判断完成")
        ALog.i("ImagePickerActivity", "runPredict $predict")
        // The measured span covers the predict call plus the marks and log after it.
        val predictCost = System.currentTimeMillis() - start

        //上报拒识判断相关埋点
        PhotoSearchConfig.trackEvent(VlmDemoEvent(
            elapsedMillis = predictCost,
            status = predict?.status ?: 0,
            loadingType = "reject_judgment",
        ), context)
        // The tab name is null when photoSearchViewModel is null, so the cost is still reported
        // without it.
        PhotoMonitor.reportCostTime(
            "reject_model_cost",
            predictCost,
            photoSearchViewModel?.searchMode?.tabName,
            "album"
        )
        ProgressTimer.mark("take-photo-for-single-question", "相册图片拒识判断完成")
        ProgressTimer.mark("take-photo-for-multi-questions", "相册图片拒识判断完成")

        // The bitmap is pre-rotated by predict's orientation, or by 0 when predict is null,
        // whether or not it passed. The return then skips the leave events at the end.
        if (photoSearchViewModel?.searchMode == SearchMode.SUBMIT_ITEM_SOURCE && !PhotoAlbumFragment.isCropSkipped) {
            photoSearchViewModel?.let {
                it.searchPayload =
                    SearchPayload(
                        PicFrom.GALLERY,
                        BitmapUtils.rotateByOrientation(bitmap, predict?.orientation ?: 0),
                        0,
                        UUID.randomUUID().toString()
                    )
            }
            (activity as? PhotoAlbumCallback)?.onSinglePhotoSelected(path, bitmap)
            return
        }

        if (predict?.pass == true) {
            // Unlike the submit-item path, the bitmap stays unrotated and the orientation is
            // carried in angle instead.
            val payload = SearchPayload(
                PicFrom.GALLERY,
                bitmap,
                0,
                UUID.randomUUID().toString()
            ).apply { angle = predict.orientation }

            val searchMode = photoSearchViewModel?.searchMode

            // These three modes store the payload as is. The others replace it with
            // runCloudOrientation's result, whose cropResult may supply a detectionId.
            if (searchMode == SearchMode.PIC_TRANSLATE || searchMode == SearchMode.WRONGBOOK || searchMode == SearchMode.AI_GEN_QUESTIONS) {
                photoSearchViewModel?.searchPayload = payload
            } else {
                photoSearchViewModel?.searchPayload = photoSearchViewModel?.runCloudOrientation(payload)
                val detectionId = photoSearchViewModel?.searchPayload?.cropResult?.detectionId

                // Uploads when the mode is AI or homework, or when cloud orientation produced a
                // detectionId, and only if checkNeedUpload also agrees.
                if ((photoSearchViewModel?.isPhotoSearchAiOrHomework() == true || detectionId != null)
                    && OriginalImageUploader.getInstance().checkNeedUpload()
                ) {
                    OriginalImageUploader.getInstance().enqueueUpload(
                        traceId = PhotoSearchConfig.sourcePage,
                        imagePath = path,
                        isRejection = false,
                        detectionId = detectionId
                    )
                }
            }

            (activity as? PhotoAlbumCallback)?.onSinglePhotoSelected(path, bitmap)
        } else {
            // Rejected images still get a fresh payload with a new random picId and no
            // orientation.
            photoSearchViewModel?.searchPayload = SearchPayload(PicFrom.GALLERY, bitmap, 0, picId = UUID.randomUUID().toString())

            // This is the only failing case that still hands the photo on. It returns before
            // RejectState is touched and before the leave events.
            if (photoSearchViewModel?.searchMode == SearchMode.LIGHTNING_WRITER && photoSearchViewModel?.isVlmScene() == true) {
                (activity as? PhotoAlbumCallback)?.onSinglePhotoSelected(path, bitmap)
                return
            }

            //下面流程是拒识逻辑处理
            RejectState.judging = true
            // The first matching condition wins. For example, darkLabel 0 with blurScore above
            // blurThreshold gives 1, not 2, and a null predict gives 0.
            RejectState.rotation = if (predict != null) {
                when {
                    predict.darkLabel == 0 -> 1
                    predict.blurScore > predict.blurThreshold -> 2
                    predict.sceneLabel != 0 -> 3
                    else -> 0
                }
            } else {
                0
            }

            (activity as? PhotoAlbumCallback)?.onAlbumDismissed()
            // Rejected uploads pass isRejection true and no detectionId, and depend only on the AI
            // or homework check.
            if (photoSearchViewModel?.isPhotoSearchAiOrHomework() == true && OriginalImageUploader.getInstance().checkNeedUpload()) {
                OriginalImageUploader.getInstance().enqueueUpload(
                    traceId = PhotoSearchConfig.sourcePage,
                    imagePath = path,
                    isRejection = true
                )
            }
        }
    } catch (e: Exception) {
        // Any exception from the steps above ends here: loading is hidden and no leave events are
        // tracked.
        logInfo("相册图片选择异常")
        hideLoading()
        return
    }

    // Falls back to AI_QA when no view model or mode is available.
    PhotoSearchConfig.trackEvent(
        SearchModeLeaveEvent(photoSearchViewModel?.searchMode ?: SearchMode.AI_QA, "1", "next"),
        context
    )
    PhotoSearchConfig.trackEvent(LeaveReasonEvent("next"), context)
}
