/*
 * Finds the orientation and question crop of a captured image by running an on-device model and a
 * cloud detection request side by side, then keeping one of the two results. process starts
 * localMethod in its own coroutine scope and then waits up to timeoutMillis for remoteMethod. A
 * cloud answer with status 0 wins; otherwise process waits for the local result. mode chooses
 * which paths run: 0 runs both, 1 runs only the cloud, and 2 runs only the device, which also
 * needs an Orientation or Detection type in processTypes. The chosen DetectionResult gets its
 * timing fields stamped and is returned together with the rotated uploaded bitmap from the cloud
 * path, if there is one.
 */
package com.bytedance.edu.tutor.camera.ability

import android.os.SystemClock

import com.bytedance.abtest.flags.ExperimentFlags
import com.bytedance.edu.tutor.camera.ability.request.ImageRequest2
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.camera.metrics.CameraMetricsManager
import com.bytedance.edu.tutor.camera.quality.CameraSearchHelper
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.ocr.base.kotlin.ImageReqData
import com.ixlaren.photo.crop.DetectionResult
import com.ixlaren.photo.crop.fromDetectionResponse
import com.ixlaren.photo.crop.fromQResult
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.model.toSceneType
import com.ixlaren.photo.process.BitmapResult
import com.ixlaren.photo.process.inference.ModelCache
import com.ixlaren.photo.process.inference.QuestionDetector
import com.ixlaren.photo.upload.BitmapUtils
import com.ixlaren.photo.upload.BitmapUtils2
import com.ixlaren.photo.uikit.ai.AISearchDetailMode
import com.ixlaren.photo.uikit.ai.SearchModeSettings
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.algorithm_detection.kotlin.BusinessType
import hippo.api.turing.question_search.algorithm_detection.kotlin.ProcessType
import hippo.api.turing.question_search.algorithm_detection.kotlin.QuestionDetectionRequest
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.turing.question_search.api.QuestionSearchApiService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * 矫正和切题
 */
class OrientationAndClip(
    private val processTypes: List<ProcessType>,
    private val mode: Int,
    private val timeoutMillis: Long,
    private val overrideProcessTypes: List<ProcessType>?,
) {
    companion object

    /**
     * Both paths share this scope. The SupervisorJob stops a failure in one async job from
     * cancelling the other, and these jobs are not children of the caller's coroutine, so
     * cancelling the caller does not cancel them.
     */
    private val scope by lazy {
        CoroutineScope(Dispatchers.Default + SupervisorJob())
    }

    /**
     * costTime is the milliseconds from entering process to building this object.
     * cloudBitmapResult is set whenever the cloud call returned, even when the local crop was
     * chosen because the cloud status was not 0.
     */
    data class Result(
        val cropResult: DetectionResult?,
        val isFromCloud: Boolean,
        val costTime: Long,
        val cloudBitmapResult: BitmapResult?,
    )

    suspend fun process(request: ImageRequest2, orientationResult: RejectModelChecker.RecognitionResult?): Result? {
        ProgressTimer.instance.mark("take_camera_from_system", "开始进入云端切题转正函数")
        val startTime = System.currentTimeMillis()
        ProgressTimer.instance.mark("take_camera_from_system", "开始云端切题网络请求")
        /**
         * The local job is started first and not awaited here, so device inference overlaps the
         * network call below.
         */
        val localReq = if (needsLocalProcessing()) {
            scope.async {
                localMethod(request, orientationResult)
            }
        } else null
        val remoteReq = if (needsRemoteProcessing()) {
            runCatching {
                // On timeout, withTimeout throws TimeoutCancellationException, which is a
                // CancellationException and so is logged below as a timeout. Any failure turns
                // remoteReq into null, and the local result is used instead.
                withTimeout(timeoutMillis) {
                    scope.async {
                        remoteMethod(request)
                    }.await()
                }
            }.onFailure {
                if (it is CancellationException) {
                    ALog.e("SearchPayload", "runCloudOrientation timeout $timeoutMillis !")
                } else {
                    ALog.e("SearchPayload", "runCloudOrientation error", it)
                }
            }.getOrNull()
        } else null
        /**
         * Only status 0 counts as a usable cloud answer. remoteMethod sets -1 for a
         * single-question search with no boxes, so that case falls through to the local crop.
         */
        val isFromCloud = remoteReq?.first?.status == 0
        val isLegal = remoteReq?.first?.status == 0
        //云端结果合法时优先使用，否则等待本地处理结果
        val selectCrop = when {
            isFromCloud -> remoteReq?.first
            // There is no local job with mode 1 or with no Orientation/Detection type, so a failed
            // or rejected cloud call makes process return null. When the cloud wins, the local
            // job's result is not used. An exception thrown inside localMethod is rethrown by this
            // await.
            localReq == null -> null
            else -> localReq.await()
        }
        //记录下耗时
        ProgressTimer.instance.mark("take_camera_from_system", "云端=$isFromCloud,结果是否合法=$isLegal")
        ProgressTimer.instance.mark("take_camera_from_system", "云端切题函数执行完毕")
        ProgressTimer.instance.mark("take-photo-for-single-question", "PhotoCropFragment 切题完成，是否本地模型=${selectCrop != remoteReq?.first}, ${SystemClock.elapsedRealtime()}")
        ProgressTimer.instance.mark("take-photo-for-multi-questions", "PhotoCropFragment 切题完成，是否本地模型=${!isFromCloud}, ${SystemClock.elapsedRealtime()}")
        /**
         * A null selectCrop, for example when local detection found no question, gives a null
         * return.
         */
        val result2 = selectCrop?.let {
            // totalTime gets the elapsed time and createTime the start timestamp. costTime is
            // measured again on the next line, so it can be a few ms larger.
            it.totalTime = System.currentTimeMillis() - startTime
            it.createTime = startTime
            Result(selectCrop, isFromCloud, System.currentTimeMillis() - startTime, remoteReq?.second)
        }
        return result2
    }

    /**
     * True for mode 0 or 2 only when a local model type is requested. For example, mode 0 with
     * only RemoveHandwriting skips the device path.
     */
    private fun needsLocalProcessing(): Boolean {
        return (mode == 2 || mode == 0) && processTypes.any {
            it == ProcessType.Orientation || it == ProcessType.Detection
        }
    }

    /**
     * Mode 2, or any value other than 0 and 1, skips the cloud call.
     */
    private fun needsRemoteProcessing(): Boolean {
        return mode == 1 || mode == 0
    }

    //纯本地切题
    suspend fun localMethod(request: ImageRequest2, orientationResult: RejectModelChecker.RecognitionResult?): DetectionResult? {
        return withContext(Dispatchers.Default) {
            // The orientation model runs here when model optimisation is enabled or when no
            // earlier result was passed in. A null prediction falls back to orientation 0.
            val orientation = if (CameraSettingsHelper.instance.isModelOptEnabled()
                || orientationResult == null
            ) {
                ModelCache.getOrCreate(ModelCache.orientationOnlyParams)
                    .predict(request.bitmap)
                    .also { ALog.d("SearchPayload", "runOrientation: $it") }?.orientation ?: 0
            } else {
                orientationResult.orientation
            }
            var localCrop: DetectionResult? = null
            // Detection runs on the rotated bitmap, so its boxes belong to that image. The
            // orientation is then copied onto the result.
            if (processTypes.contains(ProcessType.Detection)) {
                //1、矫正方向
                val t1 = SystemClock.elapsedRealtime()
                ALog.d("SearchPayload", "runLocalCrop start")
                // This is the same quality value that the cloud path uses when encoding, and it
                // defaults to 50.
                val compressRatio = request.searchMode?.tabQuality ?: 50
                val orientedBitmap = BitmapUtils.rotateByOrientation(request.bitmap, orientation)
                //2、切题
                val px = QuestionDetector().detectQuestion(orientedBitmap)
                // If the detector finds nothing, localCrop stays null and this path yields null.
                localCrop = px?.let {
                    fromQResult(it, compressRatio)
                }
                ALog.d("SearchPayload", "runLocalCrop end: time=${SystemClock.elapsedRealtime() - t1} $localCrop")
                localCrop?.orientation = orientation
            } else {
                // Without Detection, only the orientation is produced, placed in an otherwise
                // default DetectionResult.
                localCrop = DetectionResult()
                localCrop.orientation = orientation
            }
            localCrop
        }
    }

    //纯远程切题
    suspend fun remoteMethod(request: ImageRequest2): Pair<DetectionResult, BitmapResult> {
        return withContext(Dispatchers.Default) {
            // When searchMode is null, the defaults are a short side of 720 and a quality of 50.
            val compressShortSize = request.searchMode?.tabCompressSize ?: 720
            val compressRatio = request.searchMode?.tabQuality ?: 50
            ALog.d("SearchPayload",
                "photo_process: 云切题 compressShortSize=$compressShortSize compressRatio=$compressRatio\n")
            ALog.d("SearchPayload",
                "photo_process: 云切题 原图 ${request.bitmap.width}x${request.bitmap.height}")
            // A non-empty override replaces the constructor types for the cloud request only; the
            // local path always uses the constructor's processTypes.
            val processTypes = overrideProcessTypes?.takeIf { it.isNotEmpty() } ?: processTypes
            // AI_QA picks multi- or single-question detection from the current detail setting.
            // Every other mode, including null, sends no detection type.
            val tabTypeValue = when (request.searchMode) {
                SearchMode.AI_QA -> {
                    if (SearchModeSettings.currentDetailMode() == AISearchDetailMode.WHOLE) {
                        DetectionType.MultiQuestion
                    } else {
                        DetectionType.SingleQuestion
                    }
                }
                SearchMode.WRONGBOOK -> DetectionType.WrongQuestion
                SearchMode.HOMEWORK_CORRECTION -> DetectionType.Correct
                else -> null
            }
            val sceneType = request.searchMode?.toSceneType()
            // 未开启 reduceUploadBase64 时按 compressShortSize 对 request.bitmap 下采样
            val (bitmapToUpload, scaleRatio) = if (ExperimentFlags.isReduceUploadBase64(true)) {
                request.bitmap to 1f
            } else {
                request.downscale(compressShortSize)
            }
            CameraSearchHelper.recordStage(
                request.searchMode ?: SearchMode.AI_QA,
                bitmapToUpload,
                "before_algorithm"
            )
            val enableRemoveHandwriting = processTypes.contains(ProcessType.RemoveHandwriting)
            ALog.d("SearchPayload",
                "photo_process: 压缩后  ${bitmapToUpload.width}x${bitmapToUpload.height} scaleRatio=$scaleRatio")
            // The metric records the quality as a fraction, so a quality of 50 is recorded as 0.5.
            CameraMetricsManager.addMetric("compression_factor", compressRatio / 100.0)
            val remoteDetectResponse = QuestionSearchApiService.questionDetectionSync(
                QuestionDetectionRequest(
                    "",
                    imageDatas = listOf(
                        ImageReqData(
                            imageData = BitmapUtils2.encodeBitmapToBase64Auto(
                                bitmapToUpload, compressRatio
                            ),
                        )
                    ),
                    detectionType = tabTypeValue?.value,
                    processTypes = processTypes,
                    businessType = BusinessType.Hippo,
                    sceneType = sceneType
                )
            )
            var remoteCropResult = fromDetectionResponse(
                remoteDetectResponse,
                scaleRatio, bitmapToUpload.width, bitmapToUpload.height,
            )
            // A single-question search with no horizontal boxes is marked -1, so process treats
            // the cloud answer as unusable and waits for the local crop.
            if (tabTypeValue == DetectionType.SingleQuestion) {
                if (remoteCropResult.horizontalBoxes.isEmpty()) {
                    remoteCropResult.status = -1
                }
            }
            ALog.d("SearchPayload", "runCloudCropAndOrientation end $remoteCropResult")
            // The uploaded bitmap, which may be downscaled, is rotated by the cloud orientation
            // and keyed with "cloud" plus the current time in milliseconds.
            val rotateCloudBitmap = BitmapUtils.rotateByOrientation(bitmapToUpload, remoteCropResult.orientation)
            remoteCropResult to BitmapResult("cloud${System.currentTimeMillis()}", rotateCloudBitmap)
        }
    }
}
