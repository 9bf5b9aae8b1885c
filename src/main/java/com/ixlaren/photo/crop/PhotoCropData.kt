/*
 * Holds, in one process-wide object, what the photo crop page reads after a question-search shot:
 * original bitmaps cached by trace key, the last detection result, and the request payload built
 * from it. detectionQuestionAgain runs a cloud detection request and an on-device detector in
 * parallel, keeps the cloud result only when its status is 0, and otherwise takes the local one.
 * It then passes the result to processQuestionAgain, which saves an image file, cuts each detected
 * piece out of the bitmap, and fills detectionContent, imageBase64, savePath, detectionId and
 * isMultiQuestion. buildDetectionContent and prepareSingleQuestionDetection build a whole-image
 * single-question payload instead, while the getters read back the stored result. All state lives
 * in plain vars with no locking, and the detection work runs on Dispatchers.IO.
 */
package com.ixlaren.photo.crop

import android.graphics.Bitmap
import android.graphics.Rect
import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.camera.component.toSubQuestionPoly
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.util.BitmapUtils as BitmapDecodeUtils
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.news.common.service.manager.IService
import com.bytedance.news.common.service.manager.ServiceManager2
import com.bytedance.ocr.base.kotlin.ImageReqData
import com.bytedance.ocr.base.kotlin.Point
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.tutor.guix.toast.ToastManager
import com.ixlaren.photo.process.inference.QuestionDetector
import com.ixlaren.photo.upload.BitmapUtils
import com.ixlaren.photo.upload.BitmapUtils2
import com.ss.android.agilelogger.ALog
import hippo.api.common.question_search_common.kotlin.RotatedInfo
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.turing.question_search.algorithm_detection.kotlin.AlgorithmDetectionStrategyTrack
import hippo.api.turing.question_search.algorithm_detection.kotlin.BusinessType
import hippo.api.turing.question_search.algorithm_detection.kotlin.ProcessType
import hippo.api.turing.question_search.algorithm_detection.kotlin.QuestionDetectionRequest
import hippo.api.turing.question_search.algorithm_detection.kotlin.SceneType
import hippo.api.turing.question_search.detection.kotlin.CreateDetectionContent
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.ModelLocation
import hippo.api.turing.question_search.detection.kotlin.SingleQuestionType
import hippo.turing.question_search.api.QuestionSearchApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 拍照搜题后图片裁剪页面需要的数据
 */
object PhotoCropData {

    private const val TAG = "SearchPayload"

    /**
     * 裁切创建的检测数据
     */
    var detectionContent: CreateDetectionContent? = null

    /**
     * 检测id
     */
    var detectionId: String? = null

    /**
     * 保存路径
     */
    var savePath: String? = null
        /**
         * Only processQuestionAgain and reset assign this, so outside code can only read it.
         */
        private set

    var pageIds: List<Long>? = null

    /**
     * 是否多题
     */
    var isMultiQuestion = false

    /**
     * 图片的Base64
     */
    var imageBase64: String? = null

    /**
     * 请求id
     */
    var requestId: String? = null

    /**
     * session id
     */
    var sessionId: String? = null

    var cropInfo: String? = null

    var cropImage: Bitmap? = null

    /**
     * JPEG 压缩质量
     */
    private var jpegQuality = 90

    /**
     * 上次重新切题的结果
     */
    private var cropData: DetectionResult? = null


    /**
     * Maps a traceId to its original bitmap and holds a strong reference to it.
     * detectionQuestionAgain adds entries and replaces any entry with the same key. Entries are
     * never removed one at a time; only clear empties the map.
     */
    private val bitmapCache = HashMap<String, Bitmap>()

    /**
     * 根据 traceId 获取缓存的原图，若无则返回 null
     */
    fun getBitmap(traceId: String): Bitmap? = bitmapCache[traceId]

    /**
     * 进行二次切题的流程：
     * 1、同时执行云切题和本地切题
     * 2、云切题超时或失败时使用本地切题结果兜底
     * 3、二次切题获取裁切框等数据，更新缓存
     *
     * @param traceId 缓存原图使用的key
     * @param bitmap  原图
     * @param quality JPEG 质量
     * @param timeout 回退超时时间
     */
    suspend fun detectionQuestionAgain(
        traceId: String,
        bitmap: Bitmap?,
        quality: Int = 90,
        timeout: Long = 1000
    ) {
        ALog.i(TAG, "photo_process: 二次切题开始 $traceId")
        // Stored so that a later buildDetectionContent encodes with the same quality as this run.
        // The default is 90 until this runs.
        jpegQuality = quality
        try {
            withContext(Dispatchers.IO) {
                // A null or recycled bitmap returns before caching, which leaves all earlier state
                // untouched.
                if (bitmap == null || bitmap.isRecycled) {
                    ALog.e(TAG, "photo_process: 二次切题-error detectionBitmap is null")
                    return@withContext
                }
                // The bitmap is cached before detection, so buildDetectionContent(traceId) can
                // still rebuild a whole-image payload even if detection yields nothing.
                bitmapCache[traceId] = bitmap
                ALog.d(TAG, "photo_process：二次切题 detectionBitmap ${bitmap.width} ${bitmap.height}")
                // Both jobs report through these captured vars instead of their async return
                // values. They are read only after the matching await, or after cancellation,
                // where a local result that was already set remains readable.
                var cloudResult: DetectionResult? = null
                var localResult: DetectionResult? = null
                // The cloud job sends the Base64-encoded image and asks only for Dewarp
                // processing. The original bitmap's width and height are passed so the response
                // can be mapped back to it.
                val cloudJob = async(Dispatchers.IO) {
                    val images = arrayListOf(
                        ImageReqData(imageData = BitmapUtils2.encodeBitmapToBase64Auto(bitmap, quality))
                    )
                    val processType = arrayListOf(
                        ProcessType.Dewarp,
                    )
                    val request = QuestionDetectionRequest(
                        traceId = "",
                        imageDatas = images,
                        returnQuestionImages = false,
                        detectionType = DetectionType.MultiQuestion.value,
                        processTypes = processType,
                        businessType = BusinessType.Hippo,
                        sceneType = SceneType.Hippo_Photo_Qa,
                    )
                    // If the request or the response conversion throws, the cloud result becomes
                    // null, and the wait below then falls back to the local job.
                    cloudResult = try {
                        ALog.d(TAG, "photo_process：二次切题-云切题开始")
                        val response = QuestionSearchApiService.questionDetectionSync(request)
                        fromDetectionResponse(
                            response, 1f, bitmap.width, bitmap.height
                        )
                    } catch (e: Exception) {
                        ALog.d(TAG, "photo_process：二次切题-云切题失败")
                        null
                    }
                }
                val localJob = async(Dispatchers.IO) {
                    ALog.d(TAG, "photo_process：二次切题-本地切题开始")
                    val data = runLocalCrop(bitmap, quality)
                    // fallBack = 1 marks the result as coming from the on-device detector. A null
                    // detection leaves localResult null.
                    data?.fallBack = 1
                    localResult = data
                    ALog.d(TAG, "photo_process：二次切题-本地切题完成")
                }

                // The timeout covers the cloud wait and any fallback wait on the local job
                // together. With timeout 1000, if the cloud answers with a non-zero status after
                // 700 ms, the local job has about 300 ms left. If the time runs out, both jobs are
                // cancelled and any local result already produced is used; with none,
                // processQuestionAgain returns early.
                val firstResult = try {
                    withTimeoutOrNull(timeout) {
                        cloudJob.await()
                        val result = cloudResult
                        // Only status 0 is accepted from the cloud. A non-null result with any
                        // other status still falls through to the local job.
                        if (result != null && result.status == 0) {
                            // 云端切题结果是可靠的（status=0），优先使用
                            localJob.cancel()
                            ALog.d(TAG, "photo_process：二次切题-云切题成功")
                            cloudResult
                        } else {
                            localJob.await() // 降级使用本地结果
                            TutorLogger.log("")
                            ALog.d(TAG, "photo_process：二次切题-云切题报错")
                            localResult
                        }
                    } ?: run {
                        cloudJob.cancel()
                        localJob.cancel()
                        localResult
                    }
                } catch (e: Exception) {
                    cloudJob.cancel()
                    localJob.await()
                    ALog.d(TAG, "等待云端超时或报错，使用本地切题结果兜底")
                    localResult
                }
                ALog.i(
                    TAG,
                    "photo_process:二次切题-完成:\n 切题数量：${firstResult?.horizontalBoxes?.size ?: 0}${firstResult.toString()}"
                )
                // processQuestionAgain still runs inside the IO context, so the file save and all
                // Base64 encoding stay off the main thread.
                processQuestionAgain(bitmap, firstResult, quality)
            }
        } catch (e: Exception) {
            // Errors are logged and swallowed, so callers can tell success only by checking the
            // fields this object updates.
            ALog.e(TAG, "photo_process: 二次切题-error", e)
        }
    }

    /**
     * 处理切题结果
     */
    suspend fun processQuestionAgain(
        bitmap: Bitmap,
        cropResult: DetectionResult?,
        quality: Int = 90
    ) {
        // A null result returns early, so the previous payload, savePath and cropData all stay as
        // they were.
        if (cropResult == null || bitmap.isRecycled) {
            ALog.e(TAG, "photo_process: 二次切题后数据处理-error:cropResult is null")
            return
        }
        // cropData is updated first, so getCropRects reflects the new result even if a later step
        // throws. In that case detectionContent still holds the old payload.
        cropData = cropResult
        // 优先保存 note 中的图片，失败时保存原图
        savePath = cropResult.note?.let { BitmapDecodeUtils.decodeBase64(it) }?.let {
            BitmapUtils2.saveToLocal(
                    it,"second_detection_${System.currentTimeMillis()}",100 ) } ?:
            BitmapUtils2.saveToLocal(bitmap,"second_detection_${System.currentTimeMillis()}",100)
        ALog.d(TAG, "photo_process:二次切题 savePath:${savePath}")
        detectionId = cropResult.detectionId?.toString()
        val rects = cropResult.horizontalBoxes
        // Zero or one horizontal box counts as a single question, and two or more count as
        // multiple.
        isMultiQuestion = rects.size > 1

        val detectionType =
            if (isMultiQuestion) DetectionType.MultiQuestion else DetectionType.SingleQuestion
        val encodedBase64 = BitmapUtils2.encodeBitmapToBase64Auto(bitmap, quality)
        // Each box is read as [left, top, right, bottom] floats, and toInt truncates each value.
        // For example, [10.9, 20.2, 300.7, 400.0] becomes Rect(10, 20, 300, 400).
        val rectList = rects.map { Rect(it[0].toInt(), it[1].toInt(), it[2].toInt(), it[3].toInt()) }
        val contentList = buildSearchContents(bitmap, cropResult, quality)
        val image = listOf(
            Image(
                "",
                "",
                width = bitmap.width,
                height = bitmap.height,
                imageBase64 = if (cropResult!!.isReduceBase64) null else encodedBase64
            )
        )
        // The piece index is taken from pieceIndexes at position midBoxIndex. An index out of
        // range gives null.
        val imageSearchContent = SearchContent(
            image,
            null,
            null,
            null,
            pieceIndex = cropResult?.pieceIndexes?.getOrNull(
                cropResult.midBoxIndex
            ),
            type = SearchContentType.Image,
        )

        // The model type is reported only for status-0 results; any other status reports
        // ErrorFallback. The user positions copy the horizontal boxes unchanged, which matches
        // isPosModified being false and successPosIndex being 0.
        val createDetectionContent = CreateDetectionContent(
            detectionContent = imageSearchContent,
            pieceContent = contentList,
            detectionType = detectionType,
            questionDetectionModelLocation = if(cropResult?.status==0)cropResult.modelType else ModelLocation.ErrorFallback, // 使用真实模型类型
            algorithmDetectionStrategyTrack = AlgorithmDetectionStrategyTrack(
                algorithmPos = cropResult?.algHorizontalBoxData,
                userPos = rectList.map { rectToPoints(it) },
                algorithmRotatedInfo = cropResult?.algRotatedBoxData,
                successPosIndex = 0,
                isPosModified = arrayListOf(false),
            )
        )
        // The payload and its Base64 are published last, after every piece has been cut and
        // encoded.
        detectionContent = createDetectionContent
        imageBase64 = encodedBase64
        ALog.i(
            TAG,
            "photo_process:二次切题数据处理完成 algorithmPos:\n ${detectionContent?.algorithmDetectionStrategyTrack?.algorithmPos}"
        )
    }

    /**
     * 构建多题目的 SearchContent 列表
     */
    private fun buildSearchContents(bitmap: Bitmap, cropResult: DetectionResult, quality: Int): List<SearchContent> {
        val contents = ArrayList<SearchContent>()
        if (bitmap.isRecycled) return contents
        // This flag decides whether each piece carries its Base64 or only its size.
        val isReduce = cropResult!!.isReduceBase64
        // Builds one entry per quadrilateral box. The same index is used to read rotatedBoxes,
        // horizontalBoxes, pieceIndexes, pieceLengths and subQuestions.
        cropResult.quadrilateralBoxes.forEachIndexed { index, piece ->
            val rotateRad = cropResult.rotatedBoxes.getOrNull(index)?.last() ?: 0f
            // Pairs the flat list [x0, y0, x1, y1, ...] into points (x0, y0), (x1, y1), and so on.
            // The list must have an even length, because an odd trailing value makes a one-element
            // group and coords[1] throws.
            val rotatedPos = piece.withIndex()
                .groupBy { it.index / 2 }
                .map { (_, coords) -> Point(coords[0].value, coords[1].value) }

            // For example, 0.5236 rad becomes about 30°, and it is passed to cropPolygonBitmap
            // negated as -30°.
            val rotateDegree = Math.toDegrees(rotateRad.toDouble()).toFloat()
            ALog.d(TAG, "photo_process:Crop pieces_${index} rotateDegree:${rotateDegree} \n rotatedPos:${rotatedPos}")
            val croppedBitmap = BitmapUtils.cropPolygonBitmap(bitmap, rotatedPos, -rotateDegree)
            // The rotation info is built only when the crop succeeded. It stores the polygon's
            // bounds together with the angle in radians.
            val rotatedInfo: RotatedInfo? = if (croppedBitmap != null) {
                val rect = pointsToRect(rotatedPos)
                RotatedInfo(rectToPoints(rect), rotateRad.toDouble())
            } else {
                null
            }
            // A failed crop still adds an entry, with height and width 0. The toast appears only
            // on debuggable or local builds, and a missing AppInfoService is reported to
            // CrashReporter.
            if (croppedBitmap == null) {
                ALog.e(TAG, "二次切题裁剪小图失败")
                val service: IService? = ServiceManager2.getService(AppInfoService::class.java)
                if (service == null) {
                    val message = "Fail to get service: " + AppInfoService::class.java.name
                    Logger2.e("ServiceManagerWrapper", message)
                    CrashReporter.report(message)
                }
                val appInfoService = service as AppInfoService?
                if (appInfoService != null && (appInfoService.isApkDebuggable() || appInfoService.isLocal())) {
                    ToastManager.show("二次切题裁剪小图失败")
                }
            }

            // The user position comes from the horizontal box at the same index and is null when
            // no such box exists.
            val userPos = cropResult?.horizontalBoxes?.getOrNull(index)?.let { horizontalBox ->
                rectToPoints(
                    Rect(horizontalBox[0].toInt(), horizontalBox[1].toInt(), horizontalBox[2].toInt(), horizontalBox[3].toInt())
                )
            }

            contents.add(
                SearchContent(
                    image = listOf(
                        Image(
                            "",
                            "",
                            height = croppedBitmap?.height ?: 0,
                            width = croppedBitmap?.width ?: 0,
                            imageBase64 = if(isReduce) null else BitmapUtils2.encodeBitmapToBase64Auto(croppedBitmap, quality)
                        )
                    ),
                    null,
                    pos = userPos,
                    rotatedInfo = rotatedInfo,
                    pieceIndex = cropResult?.pieceIndexes?.getOrNull(index),
                    pieceLength = cropResult?.pieceLengths?.getOrNull(index),
                    type = SearchContentType.Image,
                    subPos = cropResult!!.subQuestions[index]?.map { subPoly -> subPoly.toSubQuestionPoly()}
                )
            )
        }
        return contents
    }

    /**
     * 计算裁剪映射率
     */
    fun getModifyRate(): Double {
        // Divides the area of the first user box by the area of the first algorithm box and
        // truncates the ratio to two decimals. For example, 60000 / 120000 gives 0.5, and 0.4567
        // gives 0.45.
        try {
            val firstAlgRect =
                detectionContent?.algorithmDetectionStrategyTrack?.algorithmPos?.firstOrNull()
            val algorithmArea =
                firstAlgRect?.let { ((it.bottomRight.x - it.topLeft.x) * (it.bottomRight.y - it.topLeft.y)).toDouble() }

            // Points 0 and 2 of the user box are treated as opposite corners when computing its
            // area.
            val firstUserRect = detectionContent?.algorithmDetectionStrategyTrack?.userPos?.firstOrNull()
            val userArea = firstUserRect?.let {
                ((it[2].x - it[0].x) * (it[2].y - it[0].y)).toDouble()
            }
            // Missing boxes, an algorithm area of zero or less, or any exception all give 1.0.
            val mappingRate = if (algorithmArea != null && userArea != null && algorithmArea > 0) {
                (userArea / algorithmArea * 100).toInt() / 100.0
            } else {
                1.0
            }
            ALog.i(TAG, "photo_process: getModifyRate- $mappingRate")
            return mappingRate
        } catch (e: Exception) {
            ALog.e(TAG, "photo_process: getModifyRate-error", e)
            return 1.0
        }
    }

    /**
     * 本地切题，返回检测结果
     */
    fun runLocalCrop(bitmap: Bitmap, quality: Int): DetectionResult? {
        ALog.d(TAG, "photo_process：二次切题 runLocalCrop start")
        // A new detector is created on every call. A null detection returns null, and otherwise
        // the result is converted with the given quality.
        val detector = QuestionDetector()
        return detector.detectQuestion(bitmap)?.let { fromQResult(it, quality) }.also {
            ALog.d(TAG, "photo_process：二次切题 runLocalCrop end $it")
        }
    }

    /**
     * 根据 traceId 从缓存取原图，构建整图单题的检测内容
     */
    fun buildDetectionContent(traceId: String?): CreateDetectionContent? {
        // Returns null for a null or empty key, a key with no cached bitmap, or a recycled bitmap.
        if(traceId.isNullOrEmpty()) return null
        val bitmap = bitmapCache[traceId] ?: return null
        if (bitmap.isRecycled) return null
        val imageDetectionType = DetectionType.SingleQuestion
        // Uses the quality from the last detectionQuestionAgain call, or 90 if it has never run.
        val encodedBase64 = BitmapUtils2.encodeBitmapToBase64Auto(bitmap, jpegQuality)
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val points = rectToPoints(rect)
        val userPosList = arrayListOf(points)
        val contentList = arrayListOf(
            SearchContent(
                image = listOf(
                    Image(
                        "",
                        "",
                        width = bitmap.width,
                        height = bitmap.height,
                        imageBase64 = encodedBase64
                    )
                ),
                null,
                pos = points,
                rotatedInfo = RotatedInfo(rotatedPos = points, radian = 0.0),
                type = SearchContentType.Image,
            )
        )
        val imageSearchContent = listOf(
            SearchContent(
                image = listOf(
                    Image(
                        "",
                        "",
                        width = bitmap.width,
                        height = bitmap.height,
                        imageBase64 = BitmapUtils2.encodeBitmapToBase64Auto(bitmap, jpegQuality)
                    )
                ),
                null,
                null,
                null,
                type = SearchContentType.Image,
            )
        )
        // Takes the model location from the last processed result. With no result or a non-zero
        // status, it reports ErrorFallback.
        val modelLocation = if(cropData?.status==0) cropData?.modelType else ModelLocation.ErrorFallback
        // The payload is returned without being stored, unlike prepareSingleQuestionDetection,
        // which writes detectionContent.
        return CreateDetectionContent(
            detectionContent = imageSearchContent[0],
            pieceContent = contentList,
            detectionType = imageDetectionType,
            questionDetectionModelLocation = modelLocation,
            algorithmDetectionStrategyTrack = AlgorithmDetectionStrategyTrack(
                algorithmPos = arrayListOf(rectToHorizontalBox(rect)),
                userPos = userPosList,
                algorithmRotatedInfo = arrayListOf(rectToRotatedBox(rect)),
                successPosIndex = 0,
                isPosModified = arrayListOf(false)
            )
        )
    }

    /**
     * 准备单题检测数据，将原图作为整图跨页单题检测
     */
    fun prepareSingleQuestionDetection(bitmap: Bitmap?, quality: Int = GlobalValueHelper.getImageQuality()) {
        // A null or recycled bitmap leaves every field unchanged.
        if (bitmap != null && !bitmap.isRecycled) {
            val imageDetectionType = DetectionType.SingleQuestion
            val encodedBase64 = BitmapUtils2.encodeBitmapToBase64Auto(bitmap, quality)
            val rect = Rect(0, 0, bitmap.width, bitmap.height)
            val points = rectToPoints(rect)

            val contentList = arrayListOf(
                SearchContent(
                    image = listOf(
                        Image(
                            "",
                            "",
                            width = bitmap.width,
                            height = bitmap.height,
                            imageBase64 = encodedBase64
                        )
                    ),
                    null,
                    pos = points,
                    rotatedInfo = RotatedInfo(rotatedPos = points, radian = 0.0),
                    type = SearchContentType.Image,

                )
            )
            // The whole-image entry carries no Base64 here; only the single piece entry does.
            val imageSearchContent = listOf(
                SearchContent(
                    image = listOf(
                        Image(
                            "",
                            "",
                            width = bitmap.width,
                            height = bitmap.height,
                            imageBase64 = null
                            )
                    ),
                    null,
                    null,
                    null,
                    type = SearchContentType.Image,

                )
            )
            val userPosList = arrayListOf(points)
            // Always reports Unknown, regardless of any earlier detection result.
            val modelLocation = ModelLocation.Unknown
            // Writes only detectionContent and imageBase64. cropData, detectionId, savePath and
            // isMultiQuestion keep their earlier values.
            detectionContent = CreateDetectionContent(
                detectionContent = imageSearchContent[0],
                pieceContent = contentList,
                detectionType = imageDetectionType,
                singleQuestionType = SingleQuestionType.CrossPageQuestion,
                questionDetectionModelLocation = modelLocation,
                algorithmDetectionStrategyTrack = AlgorithmDetectionStrategyTrack(
                    algorithmPos = arrayListOf(rectToHorizontalBox(rect)),
                    userPos = userPosList,
                    algorithmRotatedInfo = arrayListOf(rectToRotatedBox(rect)),
                    successPosIndex = 0,
                    isPosModified = arrayListOf(false)
                )
            )
            imageBase64 = encodedBase64
        }
    }

    /**
     * 获取当前切题数据（水平框）
     */
    fun getCropRects(): List<Rect> {
        // Reads the last processed result. It returns an empty list if none exists or after reset.
        return cropData?.horizontalBoxes
            ?.map { Rect(it[0].toInt(), it[1].toInt(), it[2].toInt(), it[3].toInt()) }
            ?: emptyList()
    }

    /**
     * 获取全部题目框（含小题）
     */
    fun getAllQuestionRects(): List<Rect> {
        val rects = ArrayList<Rect>()
        rects.addAll(getCropRects())
        // Top-level boxes come first, followed by the bounds of each sub-question polygon. Null
        // sub-question lists are skipped.
        cropData?.subQuestions?.values?.filterNotNull()?.forEach { pieceList ->
            pieceList.forEach { poly ->
                rects.add(pointsToRect(poly.pos))
            }
        }
        return rects
    }

    /**
     * 重置数据
     */
    fun reset() {
        // Clears the session fields but leaves cropInfo, cropImage, jpegQuality and the bitmap
        // cache untouched.
        ALog.d(TAG, "photo_process: PhotoCropData reset")
        detectionId = null
        detectionContent = null
        imageBase64 = null
        isMultiQuestion = false
        cropData = null
        savePath = null
        pageIds = null
        requestId = null
        sessionId = null
    }

    /**
     * 完全清除数据及缓存
     */
    fun clear() {
        ALog.d(TAG, "photo_process: PhotoCropData clear")
        // Runs reset first and then drops every cached bitmap.
        reset()
        bitmapCache.clear()
    }
}
