/*
 * SearchPayload holds one captured photo and the state built up while it is cropped, oriented and
 * searched. The raw bitmap is wrapped lazily as the original result, and a lazily rotated copy,
 * turned back by rotation, is the source for local detection, both cloud requests and rotateRect.
 * The cloud paths may shrink that copy so its short side meets a target, encode it to Base64, send
 * a QuestionDetectionRequest, convert the response with fromDetectionResponse, and keep the
 * uploaded image in cloudBitmap. Most other fields are plain state that callers set, and
 * getCropRects merges two of them into one box list.
 */
package com.ixlaren.photo.process

import android.graphics.Bitmap
import android.graphics.Rect
import com.bytedance.abtest.flags.ExperimentFlags
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.ocr.base.kotlin.ImageReqData
import com.bytedance.ocr.base.kotlin.Point
import com.ixlaren.photo.crop.DetectionResult
import com.ixlaren.photo.crop.fromDetectionResponse
import com.ixlaren.photo.crop.fromQResult
import com.ixlaren.photo.crop.pointsToRect
import com.ixlaren.photo.crop.rectToPoints
import com.ixlaren.photo.model.PicFrom
import com.ixlaren.photo.model.RecognitionIntentType
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.inference.QuestionDetector
import com.ixlaren.photo.upload.BitmapUtils2
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.algorithm_detection.kotlin.ProcessType
import hippo.api.turing.question_search.algorithm_detection.kotlin.QuestionDetectionRequest
import hippo.api.turing.question_search.algorithm_detection.kotlin.SceneType
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.turing.question_search.api.QuestionSearchApiService
import kotlin.math.min

class SearchPayload(
    val picFrom: PicFrom,
    val bitmap: Bitmap,
    val rotation: Int,
    val picId: String,
    val defaultSize: Int = 0,
    val tag: String? = null,
    /** Where the photo was saved on this device, when it was. */
    val photoLocalPath: String? = null
) {
    companion object {
        private const val TAG = "SearchPayload"
    }

    var isLocked: Boolean = false
    var timestamp = 0L
    var resultRects: List<Rect>? = null
    var cropResult: DetectionResult? = null
    var searchMode: SearchMode? = null
    var intentTypes: List<RecognitionIntentType>? = null
    var searchId: String? = null

    /**
     * The original BitmapResult is built once, and its key carries the time of the first access
     * rather than the capture time.
     */
    private val originalLazy = lazy { BitmapResult("original" + System.currentTimeMillis(), bitmap) }
    fun getOriginalBitmap(): BitmapResult = originalLazy.value
    /**
     * The rotated copy is made on the first getOffsetBitmap call and reused after that;
     * createOffsetResult calls rotateBitmap even when rotation is 0.
     */
    private val offsetLazy = lazy { createOffsetResult(bitmap, rotation) }
    /**
     * Without this name, the JVM getter getOffsetBitmap() of the offsetBitmap property below would
     * clash with this method.
     */
    @JvmName("offsetBitmapResult")
    fun getOffsetBitmap(): BitmapResult = offsetLazy.value

    private var destroyed = false
    var shortSideOverride: Int? = null
    var quality = 0

    /**
     * An override, when set, wins; otherwise defaultSize is used, which is 0 unless the
     * constructor was given another value.
     */
    fun getShortSize(): Int = shortSideOverride ?: defaultSize

    /**
     * Only logs and sets the flag; none of the bitmaps held here are recycled or cleared.
     */
    fun destroy() {
        ALog.d(TAG, "销毁拍搜数据元")
        destroyed = true
    }

    var cropBoxes: List<Rect>? = null //切题矩形
    var scaledRects: List<Rect>? = null //切题框 - 基于旋转后上传图片
    var cloudBitmap: BitmapResult? = null // 云切题上传的图片，方向矫正时经过旋转

    var localCrop: DetectionResult? = null

    var offsetBitmap: BitmapResult? = null
    var cropBitmap: BitmapResult? = null // 切题后的图片 二级切题结果 方向矫正前

    var lastRect: Rect? = null

    var cropRect: Rect? = null// 选题矩形

    var angle = 0
    var hasOrientation: Boolean = false //本次是否走了方向矩阵接口
    var imagePath: String = ""
    var imageUrl: String = ""
    var questionText = ""
    var answerText = ""
    var subject = ""
    var texts: List<String>? = null
    var bitmaps: List<Bitmap>? = null
    var pointLists: List<List<Point>>? = null
    var scores: List<Float>? = null
    var isProcessed: Boolean = false //是否处理过

    fun hasCropText(): Boolean {
        // This returns false when cropResult is null and when its note is null or empty.
        return !cropResult?.note.isNullOrEmpty()
    }

    /**
     * A new QuestionDetector runs on the offset bitmap on each call, and the result is returned
     * but not stored in localCrop or cropResult; it is null when the detector finds nothing.
     */
    fun runLocalCrop(targetLength: Int): DetectionResult? {
        ALog.d(TAG, "runLocalCrop start")
        val detector = QuestionDetector()
        val result = detector.detectQuestion(srcBitmap = getOffsetBitmap().bitmap)
        val detectionResult = result?.let { fromQResult(result, targetLength) }
        ALog.d(TAG, "runLocalCrop end $detectionResult")
        return detectionResult
    }

    suspend fun runCloudCrop(
        targetLength: Int,
        compressRatio: Int,
        detectionType: DetectionType,
        scene: SceneType?
    ): DetectionResult? {
        // A cropResult already present is returned without a request, but this method never
        // assigns cropResult itself, so that shortcut depends on callers storing the result.
        if (cropResult != null) return cropResult
        var cropBitmap = getOffsetBitmap().bitmap
        ALog.d(TAG, "photo_process：runCloudCrop detectionBitmap ${cropBitmap.width} ${cropBitmap.height}")
        val processType = arrayListOf(ProcessType.Detection)
        var isRemoveHandWriting = false
        var scaleRatio = 1f
        // WrongQuestion requests handwriting removal and skips the downscale below, so that image
        // is uploaded at full size.
        if (detectionType == DetectionType.WrongQuestion) {
            processType.add(ProcessType.RemoveHandwriting)
            isRemoveHandWriting = true
        } else {
            //云切题功能实时压缩
            try {
                val min = min(cropBitmap.width, cropBitmap.height)
                // Example: a 3000x4000 copy with targetLength 1080 gives min 3000 and scaleRatio
                // 0.36, so a 1080x1440 image is sent; when the short side is already at or below
                // the target, nothing is scaled.
                if (min > 0 && min > targetLength) {
                    scaleRatio = (targetLength * 1f) / min
                    ALog.d(TAG, "photo_process:云切题前进一步压缩 scale=$scaleRatio")
                    cropBitmap = BitmapUtils2.scaleBitmap(cropBitmap, scaleRatio) ?: cropBitmap
                }
            } catch (e: Exception) {
                ALog.e(TAG, "photo_process:云切题前进一步压缩 error ${e.message}")
            }
        }
        // cloudBitmap records the exact bitmap that is uploaded, whose size is also passed to
        // fromDetectionResponse along with scaleRatio.
        cloudBitmap = BitmapResult("cloud" + System.currentTimeMillis(), cropBitmap)
        val detectionRequest = QuestionDetectionRequest(
            traceId = "",
            imageDatas = listOf(
                ImageReqData(
                    imageData = BitmapUtils2.encodeBitmapToBase64Auto(cropBitmap, compressRatio)
                )
            ),
            processTypes = processType,
            detectionType = detectionType.value,
            sceneType = scene
        )
        // Nothing here catches errors from this call, so they reach the caller and cloudBitmap
        // keeps the value set above.
        val response = QuestionSearchApiService.questionDetectionSync(detectionRequest)
        val result =
            fromDetectionResponse(response, scaleRatio, cropBitmap.width, cropBitmap.height)
        ALog.d(TAG, "runCloudCrop end $result")
        return result
    }

    /**
     * Unlike runCloudCrop, this always asks for Orientation, asks for Detection only when needCrop
     * is true, and does not check for an earlier cropResult.
     */
    suspend fun runCloudCropAndOrientation(
        needCrop: Boolean,
        shortSide: Int,
        quality: Int,
        detectionType: DetectionType?,
        scene: SceneType?
    ): DetectionResult {
        var cropBitmap = getOffsetBitmap().bitmap
        var scaleRatio = 1f
        TutorLogger.d(
            TAG,
            "photo_process: 云切题，预期短边=$shortSide，预期质量=$quality,detectionBitmap: ${cropBitmap.width}x${cropBitmap.height}"
        )
        val processList: ArrayList<ProcessType> = if (needCrop) {
            arrayListOf(ProcessType.Orientation, ProcessType.Detection)
        } else {
            arrayListOf(ProcessType.Orientation)
        }
        var isRemoveHandWriting = false
        // 错题需要去除手写
        if (detectionType == DetectionType.WrongQuestion) {
            processList.add(ProcessType.RemoveHandwriting)
            isRemoveHandWriting = true
        }
        // Downscaling happens only when the flag check returns false, and here it also applies to
        // WrongQuestion requests.
        if (!ExperimentFlags.isReduceUploadBase64(true)) {
            try {
                val min = min(cropBitmap.width, cropBitmap.height)
                if (min > 0 && min > shortSide) {
                    scaleRatio = (shortSide * 1f) / min
                    ALog.d(TAG, "photo_process:云切题前进一步压缩 scale=$scaleRatio")
                    cropBitmap = BitmapUtils2.scaleBitmap(cropBitmap, scaleRatio) ?: cropBitmap
                }
            } catch (e: Exception) {
                ALog.e(TAG, "photo_process:云切题前进一步压缩 error ${e.message}")
            }
        }
        TutorLogger.d(
            TAG,
            "photo_process:云切题接口请求 ${cropBitmap.width}x${cropBitmap.height} scaleRatio=$scaleRatio compressRatio=$quality"
        )
        val detectionRequest = QuestionDetectionRequest(
            traceId = "",
            imageDatas = listOf(
                ImageReqData(
                    imageData = BitmapUtils2.encodeBitmapToBase64Auto(cropBitmap, quality)
                )
            ),
            detectionType = detectionType?.value,
            processTypes = processList,
            sceneType = scene
        )
        val response = QuestionSearchApiService.questionDetectionSync(detectionRequest)
        val result =
            fromDetectionResponse(response, scaleRatio, cropBitmap.width, cropBitmap.height)
        // A SingleQuestion result with no horizontal boxes gets status -1, whatever status came
        // back from the response.
        if (detectionType == DetectionType.SingleQuestion && result.horizontalBoxes.isEmpty()) {
            result.status = -1
        }
        // Here cloudBitmap is set only after a response is received, and it is the uploaded image
        // turned by the orientation the response reports.
        cloudBitmap = BitmapResult(
            "cloud" + System.currentTimeMillis(),
            com.ixlaren.photo.upload.BitmapUtils.rotateByOrientation(cropBitmap, result.orientation)
        )
        ALog.d("SearchPayload", "runCloudCropAndOrientation end $result")
        return result
    }

    /**
     * This returns null when scaledRects is null; otherwise each rect becomes one list of points,
     * in the same order.
     */
    fun getRectPoints(): List<List<Point>>? {
        val rectPoints = scaledRects?.map {
            rectToPoints(it)
        }
        return rectPoints
    }

    // 按旋转角度（90/270）变换矩形坐标
    fun rotateRect(rect: Rect): Rect {
        // A recycled offset bitmap can't be measured, so the rect is returned unchanged.
        if (getOffsetBitmap().bitmap.isRecycled) {
            ALog.e("SearchPayload", "rotateRect.bitmap is recycled")
            return rect
        }
        // Width and height are swapped: width is the offset bitmap's height. Example: rotation 90,
        // a 3000x4000 copy and rect (100,200,500,600) give width 4000 and Rect(3400,100,3800,500).
        val width = getOffsetBitmap().bitmap.height
        val height = getOffsetBitmap().bitmap.width
        // rotation is normalized first, so -270 is handled as 90; 0, 180 and any other angle leave
        // the rect as it is.
        val angle = toFloatAngle(rotation)
        return when (angle) {
            90f -> Rect(width - rect.bottom, rect.left, width - rect.top, rect.right)
            270f -> Rect(rect.top, height - rect.right, rect.bottom, height - rect.left)
            else -> rect
        }
    }

    // 获得切题rects
    fun getCropRects(): List<Rect> {
        // Boxes from cropBoxes come first, followed by the sub-question boxes in the map's value
        // order, and duplicates are kept.
        val cropRects = ArrayList<Rect>()
        cropRects.addAll(cropBoxes ?: listOf())
        cropResult?.subQuestions?.values?.toList()?.forEach { subQuestion ->
            subQuestion.forEach {
                // Each sub-question item's pos points are reduced to one rect through
                // pointsToRect.
                val rect = pointsToRect(it.pos)
                cropRects.add(rect)
            }
        }
        return cropRects
    }
}
