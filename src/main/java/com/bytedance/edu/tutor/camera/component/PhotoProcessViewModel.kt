/*
 * Turns a camera or gallery bitmap into a stream of SearchState values. Each public entry launches
 * a coroutine on Dispatchers.Default that sends states into a Channel, and the channel is closed
 * when that coroutine completes, so the returned Flow ends after the last state. takePhoto and
 * selectFromGallery only fix PicFrom and orientation before they delegate to startPhotoProcess.
 * That method crops the bitmap, saves camera originals, runs the reject check, then branches by
 * mode into a feedback, reject, direct, translate or cloud-clip result. generalCameraPredict runs
 * only the reject step, and both paths add CameraMetricsManager entries along the way.
 */
package com.bytedance.edu.tutor.camera.component

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.camera.ability.RejectModelChecker
import com.bytedance.edu.tutor.camera.ability.request.ImageRequest2
import com.bytedance.edu.tutor.camera.metrics.CameraMetricsManager
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.ixlaren.photo.model.PicFrom
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.createOffsetBitmap
import com.ixlaren.photo.process.SearchPayload
import com.ixlaren.photo.process.inference.ModelCache
import com.ixlaren.photo.process.saveToLocal
import com.ixlaren.photo.search.PhotoSearchFacade
import com.ixlaren.photo.uikit.ai.AISearchDetailMode
import com.ixlaren.photo.uikit.ai.SearchModeSettings
import com.ixlaren.photo.upload.BitmapUtils
import com.ixlaren.photo.upload.BitmapUtils2
import com.ss.android.agilelogger.ALog
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * All work runs in viewModelScope, so clearing the view model cancels any running process, and the
 * completion handler then closes that run's channel.
 */
class PhotoProcessViewModel : ViewModel() {
    var lastBitmap:Bitmap? = null


    /**
     * 拍照后处理：保存图片，拒识，切题
     * fromFeedback 反馈时拍照
     */
    fun takePhoto(originBitmap: Bitmap?, fromFeedback: Boolean, mode: SearchMode?, orientation: Int, ocrEnabled: Boolean, enterFrom: String?): Flow<SearchState> {
        // These three ProgressTimer timelines are marked again after cloud clipping in
        // startPhotoProcess, where take_camera_from_system is also finished; gallery selection
        // sets none of these marks.
        ProgressTimer.instance.mark("take-photo-for-single-question", "获取到Bitmap")
        ProgressTimer.instance.mark("take-photo-for-multi-questions", "获取到Bitmap")
        ProgressTimer.instance.mark("take_camera_from_system", "开始执行takeCameraPhoto回调")
        ALog.i("SearchPayload", "拍照完成 $mode")
        return startPhotoProcess(originBitmap, PicFrom.CAMERA, fromFeedback, mode, orientation, ocrEnabled, enterFrom)
    }

    fun selectFromGallery(originBitmap: Bitmap, fromFeedback: Boolean, mode: SearchMode?, ocrEnabled: Boolean, enterFrom: String?): Flow<SearchState> {
        // Gallery images always pass orientation 0, and because picFrom is GALLERY no local
        // original is saved and no original upload happens later.
        return startPhotoProcess(originBitmap, PicFrom.GALLERY, fromFeedback, mode, 0, ocrEnabled, enterFrom)
    }

    fun startPhotoProcess(originBitmap: Bitmap?, picFrom: PicFrom, fromFeedback: Boolean, mode: SearchMode?, orientation: Int, ocrEnabled: Boolean, enterFrom: String?): Flow<SearchState> {
        // A Channel() with no capacity is a rendezvous channel: each send suspends until the
        // collector takes the value, so processing advances only as fast as the returned flow is
        // collected, and receiveAsFlow hands each state to one collector only.
        val stateChannel = Channel<SearchState>()
        viewModelScope.launch(Dispatchers.Default) {
            stateChannel.send(SearchState.Start(originBitmap))

            // A null bitmap is recorded as size 0 rather than skipped.
            CameraMetricsManager.addMetric("original_image_size", originBitmap?.let { BitmapUtils2.allocationSizeKb(it) } ?: 0)
            val handledBitmap = PhotoProcessManager.processCameraBitmap(originBitmap, mode)
            // When the manager yields no bitmap, the caller gets Start followed by Idle and
            // nothing else.
            if (handledBitmap == null) {
                stateChannel.send(SearchState.Idle())
                return@launch
            }

            // targetBitmap, the offset version, is what gets saved and checked, while the later
            // payloads mostly carry the unshifted handledBitmap.
            val targetBitmap = createOffsetBitmap(handledBitmap, orientation)
            BitmapUtils2.saveDebugCopy(targetBitmap, "原图")

            // 存储原图

            val photoLocalPath: String? = if (picFrom == PicFrom.CAMERA) {
                PhotoProcessManager.saveOriginImage(targetBitmap, mode)
            } else null

            CameraMetricsManager.addMetric("picture_from", "${if (picFrom == PicFrom.CAMERA) "take_photo" else "select_photo"}")

            // One clock start serves both the PredictComplete duration and the feedback-path cost,
            // so both include the reject check time.
            val createTimeMillis = System.currentTimeMillis()
            // 拒识
            val recognitionResult: RejectModelChecker.RecognitionResult? =
                // 从错题收集进入的笔记本拍照跳过拒识
                if (!(mode == SearchMode.NOTEBOOK_PHOTO && enterFrom == EnterFrom.WrongQuestionsCollection2.value)) {
                    val orientationRequest = ImageRequest2(targetBitmap, picFrom = picFrom, searchMode = mode)
                    orientationRequest.orientation = orientation

                    // Only a notebook photo opened from AiTeacherTakePhoto passes blurDarkParams;
                    // every other mode passes null.
                    val ocrParams = if (mode == SearchMode.NOTEBOOK_PHOTO && enterFrom == EnterFrom.AiTeacherTakePhoto.value) {
                        ModelCache.blurDarkParams
                    } else null
                    // A null result is tolerated below: PredictComplete reports state 0, the
                    // reject branch is skipped and orientation falls back to 0.
                    PhotoProcessManager.prepareCameraAbility(orientationRequest, ocrParams)
                }else {
                    RejectModelChecker.RecognitionResult(true)
                }

            // PredictComplete is sent on every path that reaches this point, before the feedback
            // shortcut and before any reject decision.
            stateChannel.send(
                SearchState.PredictComplete(
                    recognitionResult?.originState ?: 0,
                    System.currentTimeMillis() - createTimeMillis
                )
            )
            // 反馈拍照不做OCR识别，直接提交
            if (fromFeedback) {
                // The feedback path ignores isPass, so even a rejected photo ends in Success,
                // rotated by the recognized orientation, with no blur metrics and no upload.
                ALog.i("SearchPayload", "题目来源反馈连拍不需要OCR识别，直接提交")
                val searchPayload = SearchPayload(
                    picFrom,
                    BitmapUtils.rotateBitmap(handledBitmap, (recognitionResult?.orientation ?: 0).toFloat()),
                    orientation,
                    UUID.randomUUID().toString(),
                    photoLocalPath = photoLocalPath
                )
                // Cost here runs from createTimeMillis, so it spans the reject check plus payload
                // building.
                val messageCostTime = (System.currentTimeMillis() - createTimeMillis).toInt()
                stateChannel.send(SearchState.Success(searchPayload, messageCostTime))
                return@launch
            }
            // A missing result is recorded as -1.0f blur, false for the new model flag, and a null
            // failure reason.
            CameraMetricsManager.addMetric("blur_score", recognitionResult?.blurScore ?: -1.0f)
            CameraMetricsManager.addMetric("is_new_blur_model", recognitionResult != null && recognitionResult.isNewBlurModel)
            CameraMetricsManager.addMetric("failure_reason", recognitionResult?.failReason)

            // A failing result ends the flow with PredictError; the payload still carries the
            // rotated bitmap and the saved path so the caller can show or reuse it.
            if (recognitionResult != null && !recognitionResult.isPass) {
                val searchPayload = SearchPayload(
                    picFrom,
                    BitmapUtils.rotateBitmap(handledBitmap, recognitionResult.orientation.toFloat()),
                    orientation,
                    UUID.randomUUID().toString(),
                    photoLocalPath = photoLocalPath
                )
                stateChannel.send(SearchState.PredictError(recognitionResult, searchPayload))
                // This launch uses viewModelScope, not the current coroutine, so the outer
                // coroutine returns and the channel closes without waiting for the upload and
                // report.
                viewModelScope.launch(Dispatchers.Default) {
                    photoLocalPath?.let {
                        val originUri = PhotoSearchFacade.imageUploader.uploadImage(it)
                        CameraMetricsManager.addMetric("original_image_url", originUri)
                    }
                    CameraMetricsManager.addMetric("reject", 1)
                    CameraMetricsManager.addMetric("reject", "1")
                    CameraMetricsManager.reportCameraMetrics()
                }
                return@launch
            } else {
                CameraMetricsManager.addMetric("reject", 0)
                CameraMetricsManager.addMetric("reject", "0")
            }

            //拒识通过，异步上传原图
            viewModelScope.launch (Dispatchers.Default) {
                photoLocalPath?.let {
                    val originUri = PhotoSearchFacade.imageUploader.uploadImage(it)
                    CameraMetricsManager.addMetric("original_image_url", originUri)
                }
            }

            ALog.i("SearchPayload", "拒识通过 $mode")
            // These two modes skip cloud clipping: the payload keeps the unrotated bitmap with
            // orientation 0 and the recognized orientation in the next argument, and Success
            // carries no cost time.
            if (mode == SearchMode.WRONGBOOK || mode == SearchMode.AI_GEN_QUESTIONS) {
                val searchPayload = SearchPayload(
                    picFrom,
                    handledBitmap,
                    0,
                    UUID.randomUUID().toString(),
                    recognitionResult?.orientation ?: 0,
                    photoLocalPath = photoLocalPath
                )
                stateChannel.send(SearchState.Success(searchPayload))
                return@launch
            }

            if (mode == SearchMode.PIC_TRANSLATE) {
                // The file name is the prefix plus the current epoch milliseconds, so each
                // translate run writes a new file.
                val translateFileName = "translate_" + System.currentTimeMillis()
                // Translation scales the offset bitmap down to the mode's short-side size, saves
                // it at the mode's quality and sends that file path instead of the camera
                // original.
                val translateBitmap = BitmapUtils2.scaleToShortSide(targetBitmap, mode.tabCompressSize)
                val translatePhotoPath = translateBitmap?.let { BitmapUtils2.saveToLocal(it, translateFileName, mode.tabQuality) }
                // Either a failed scale or a failed save ends the run with Idle.
                if (translateBitmap == null || translatePhotoPath == null) {
                    ALog.e("SearchPayload", "translateBitmap == null || translatePhotoPath == null")
                    stateChannel.send(SearchState.Idle())
                    return@launch
                }

                val searchPayload = SearchPayload(picFrom, translateBitmap, orientation, UUID.randomUUID().toString(), photoLocalPath = translatePhotoPath)
                stateChannel.send(SearchState.Success(searchPayload))
                return@launch
            }

            // A second clock starts here, so the reported cost covers only clipping and the steps
            // after it, not the reject check.
            val startTime = System.currentTimeMillis()
            val searchPayload = SearchPayload(
                picFrom,
                handledBitmap,
                orientation,
                UUID.randomUUID().toString(),
                recognitionResult?.orientation ?: 0,
                photoLocalPath = photoLocalPath
            )
            ALog.i("SearchPayload", "开始云切题")
            val newSearchPayload =
                PhotoProcessManager.clipAndOrientation(searchPayload, mode, recognitionResult, ocrEnabled, enterFrom)
            ALog.i("SearchPayload", "云切题完成: $newSearchPayload")
            ProgressTimer.instance.mark("take_camera_from_system", "postValue数据准备完成")
            ProgressTimer.instance.finish("take_camera_from_system", "postValue完成")
            ProgressTimer.instance.mark("take-photo-for-single-question", "postValue完成")
            ProgressTimer.instance.mark("take-photo-for-multi-questions", "postValue完成")

            if (isWholePageMode(mode)) {
                // Whole-page modes save the clipped payload's offset bitmap before reporting
                // success.
                newSearchPayload.offsetBitmap.saveToLocal()
                // 整页模式：部分模式需再应用一次模式处理
                val needApply = when (mode) {
                    SearchMode.AI_QA -> PhotoProcessManager.applyMode(newSearchPayload, mode)
                    SearchMode.PAGE_SEARCH -> PhotoProcessManager.applyMode(newSearchPayload, mode)
                    SearchMode.HOMEWORK_CORRECTION -> PhotoProcessManager.applyMode(newSearchPayload, mode)
                    else -> false
                }

                val costTime = (System.currentTimeMillis() - startTime).toInt()

                stateChannel.send(SearchState.Success(newSearchPayload, costTime, needApply))
                return@launch
            }

            val costTime = (System.currentTimeMillis() - startTime).toInt()
            stateChannel.send(SearchState.Success(newSearchPayload, costTime))
        }.invokeOnCompletion { stateChannel.close() }
        return stateChannel.receiveAsFlow()
    }


    /**
     * 触发一次通用的拒识过程
     */
    fun generalCameraPredict(originBitmap: Bitmap, orientation: Int, picFrom: PicFrom, searchMode: SearchMode): Flow<SearchState> {
        // Unlike startPhotoProcess, this only checks the photo: there is no feedback, mode
        // branching, clipping, upload or Success state.
        val stateChannel = Channel<SearchState>()
        viewModelScope.launch(Dispatchers.Default) {
            stateChannel.send(SearchState.Start(originBitmap))

            // picture_from is recorded here before processing, while startPhotoProcess records it
            // after saving.
            CameraMetricsManager.addMetric("picture_from", "${if (picFrom == PicFrom.CAMERA) "take_photo" else "select_photo"}")
            CameraMetricsManager.addMetric("original_image_size", originBitmap?.let { BitmapUtils2.allocationSizeKb(it) } ?: 0)

            val handledBitmap = PhotoProcessManager.processCameraBitmap(originBitmap, searchMode)
            if (handledBitmap == null) {
                stateChannel.send(SearchState.Idle())
                return@launch
            }
            // The timer starts after cropping, so PredictComplete's duration covers offsetting,
            // saving and the check but not processCameraBitmap.
            val createTimeMillis = System.currentTimeMillis()
            val targetBitmap = createOffsetBitmap(handledBitmap, orientation)
            val request = ImageRequest2(targetBitmap, picFrom = picFrom, searchMode = searchMode)
            request.orientation = orientation
            val photoLocalPath: String? = if (picFrom == PicFrom.CAMERA) {
                PhotoProcessManager.saveOriginImage(targetBitmap, searchMode)
            } else null

            // A new checker is built for each call and always uses blurDarkParams, whatever the
            // mode or entry source.
            val rejectModelChecker = RejectModelChecker(ModelCache.blurDarkParams)
            val checkResult = rejectModelChecker.recognize(request)

            if (checkResult != null && !checkResult.isPass) {
                // The reject payload carries the offset bitmap and the request's own picId rather
                // than a fresh UUID.
                val searchPayload = SearchPayload(
                    picFrom,
                    targetBitmap,
                    orientation,
                    request.picId,
                    photoLocalPath = photoLocalPath
                )
                stateChannel.send(SearchState.PredictError(checkResult, searchPayload))
                return@launch
            }
            // A passing or null result emits PredictComplete with the request attached, so the
            // caller can continue with the same image request.
            stateChannel.send(
                SearchState.PredictComplete(
                    checkResult?.originState ?: 0,
                    System.currentTimeMillis() - createTimeMillis,
                    request
                )
            )
        }.invokeOnCompletion { stateChannel.close() }

        return stateChannel.receiveAsFlow()
    }

    /**
     * A null mode is never whole-page, and AI_QA counts as whole-page only while the current
     * detail mode is WHOLE.
     */
    fun isWholePageMode(mode: SearchMode?): Boolean =
        mode == SearchMode.ESSAY_CORRECTION
                || mode == SearchMode.ERASE_HANDWRITING
                || mode == SearchMode.PAGE_SEARCH
                || mode == SearchMode.HOMEWORK_CORRECTION
                || (mode == SearchMode.AI_QA && SearchModeSettings.currentDetailMode() == AISearchDetailMode.WHOLE)
}
