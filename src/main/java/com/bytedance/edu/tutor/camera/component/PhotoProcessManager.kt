/*
 * Prepares a camera photo for question search and turns the crop result into a detection request.
 * The camera bitmap is first scaled down, may be saved locally, and is checked by a recognition
 * model. clipAndOrientation then calls an orientation-and-clip ability, choosing its process
 * types, mode and timeout from the search mode, and returns a new SearchPayload. applyCropResult
 * reads that payload's cropResult and writes boxes, scores, piece bitmaps and polygons back into
 * it. submitSearch reads those fields to build one SearchContent per box and publishes the request
 * through the shared PhotoCropData state, so cropResult must be filled before applyMode or
 * submitSearch runs.
 */
package com.bytedance.edu.tutor.camera.component

import android.graphics.Bitmap
import android.graphics.Rect
import com.bytedance.edu.tutor.camera.ability.OrientationAndClip
import com.bytedance.edu.tutor.camera.ability.RejectModelChecker
import com.bytedance.edu.tutor.camera.ability.request.ImageRequest2
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.edu.tutor.util.BitmapUtils as BitmapDecodeUtil
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.ocr.base.kotlin.Point
import com.edu.k12.hippo.model.kotlin.Image
import com.lightning.edu.ei.edgealgorithm.Params
import com.ixlaren.photo.crop.PhotoCropData
import com.ixlaren.photo.crop.pointsToRect
import com.ixlaren.photo.crop.rectToPoints
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.BitmapResult
import com.ixlaren.photo.process.SearchPayload
import com.ixlaren.photo.process.inference.ModelCache
import com.ixlaren.photo.process.toFloatAngle
import com.ixlaren.photo.uikit.ai.AISearchDetailMode
import com.ixlaren.photo.uikit.ai.SearchModeSettings
import com.ixlaren.photo.upload.BitmapUtils
import com.ixlaren.photo.upload.BitmapUtils2
import com.ixlaren.photo.upload.OriginalImageUploader
import com.ss.android.agilelogger.ALog
import hippo.api.common.question_search_common.kotlin.RotatedInfo
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.turing.question_search.algorithm_detection.kotlin.AlgorithmDetectionStrategyTrack
import hippo.api.turing.question_search.algorithm_detection.kotlin.ProcessType
import hippo.api.turing.question_search.detection.kotlin.CreateDetectionContent
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.ModelLocation

/**
 * 拍照图片处理逻辑。
 *
 * 职责：
 * - 图片缩放、Orientation & Clip、模型识别
 * - 裁图、提交切题
 */
object PhotoProcessManager {

    /**
     * Obtained on first use and then reused by every timeout getter below.
     */
    private val settings by lazy { SettingsManager.obtain(TutorSearchSettings::class.java) }

    // ------------------------------------------------------------------
    // Settings helpers
    // ------------------------------------------------------------------

    fun getCloudCropAndOriTimeOut(): Long = settings.settingsData?.cloudCropAndOriTimeOut ?: 1000
    /**
     * Falls back to 800 ms when the settings data or the field is missing; used only when no
     * detection type applies and the photo is not split.
     */
    fun getCloudOriTimeOut(): Long = settings.settingsData?.cloudOriTimeOut ?: 800
    /**
     * The settings value is converted to Long, with a 3000 ms fallback; used only for
     * MultiQuestion detection.
     */
    private fun getCloudMultiSearchTimeOut(): Long = settings.settingsData?.cloudMultiSearchTimeOut?.toLong() ?: 3000

    // ------------------------------------------------------------------
    // 1. 原图缩放
    // ------------------------------------------------------------------

    /**
     * 相机返回的原图按当前 tab 分辨率进行缩放。
     */
    fun processCameraBitmap(bitmap: Bitmap?, mode: SearchMode?): Bitmap? {
        // A null bitmap gives a short side of 0, so no scaling is attempted; a 3000x4000 photo has
        // short side 3000, which exceeds the default 720 and is scaled down.
        val originShortSide = minOf(bitmap?.width ?: 0, bitmap?.height ?: 0)
        // A recycled input is treated exactly like a null one.
        var scaledBitmap = bitmap?.takeIf { !it.isRecycled }
        // 720 is the target short side when no mode is given.
        val shortSide = mode?.tabCompressSize ?: 720
        if (scaledBitmap != null && originShortSide > shortSide) {
            scaledBitmap = BitmapUtils.scaleDownBitmap(scaledBitmap, shortSide)
        }

        TutorLogger.info(
            "SearchPayload", "cameraBitmapReceived, originBitmap w*h = ${bitmap?.width} * ${bitmap?.height}, " +
                "bitmap = width ${scaledBitmap?.width} x height ${scaledBitmap?.height}"
        )

        // Covers a null or recycled input as well as a scaled result that is null or recycled at
        // this point.
        if (scaledBitmap == null || scaledBitmap.isRecycled) {
            ALog.e("BitmapUtils", "相机拍照bitmap=null || bitmap.isRecycled")
            return null
        }

        return scaledBitmap
    }

    // ------------------------------------------------------------------
    // 2. 保存原图
    // ------------------------------------------------------------------

    suspend fun saveOriginImage(bitmap: Bitmap, mode: SearchMode?): String? {
        // Essay correction, or any mode when the uploader reports an upload is needed, saves at
        // quality 100 under an id of width_height_timestamp. Picture translation saves with the
        // tab's own quality. Every other mode saves nothing and returns null.
        return if (mode == SearchMode.ESSAY_CORRECTION || OriginalImageUploader.getInstance().checkNeedUpload()) {
            val bitmapResult = BitmapResult(
                "${bitmap.width}_${bitmap.height}_${System.currentTimeMillis()}",
                bitmap
            )
            bitmapResult.saveToLocal(100)
        } else if (mode == SearchMode.PIC_TRANSLATE) {
            val bitmapId = System.currentTimeMillis().toString()
            val result = BitmapUtils2.saveToLocal(bitmap, bitmapId, mode.tabQuality)
            ALog.d(
                "SearchPayload",
                "photo_process:translateBitmap=${bitmap.width}*${bitmap.height}",
            )
            result
        } else {
            null
        }
    }

    // ------------------------------------------------------------------
    // 3. 模型识别
    // ------------------------------------------------------------------

    fun prepareCameraAbility(
        imageRequest: ImageRequest2,
        openParams: Params?
    ): RejectModelChecker.RecognitionResult? {
        // An explicit params object always wins; without one, only picture translation falls back
        // to the cached blur/dark params and every other mode passes null to the checker.
        var params = openParams
        if (params == null) {
            params = if (imageRequest.searchMode == SearchMode.PIC_TRANSLATE) {
                ModelCache.blurDarkParams
            } else {
                null
            }
        }
        val result = RejectModelChecker(params).recognize(imageRequest)
        return result
    }

    // ------------------------------------------------------------------
    // 4. Orientation & Clip Ability
    // ------------------------------------------------------------------

    /**
     * 图像矫正（旋正）及裁剪。
     * 返回新的 [SearchPayload]（method 不修改入参）。
     */
    suspend fun clipAndOrientation(
        input: SearchPayload,
        mode: SearchMode?,
        recognitionResult: RejectModelChecker.RecognitionResult?,
        isSplitPhoto: Boolean,
        enterFrom: String?
    ): SearchPayload {
        // Notebook photos from the AI-teacher entry skip the cloud ability entirely: the original
        // bitmap is copied into a fresh payload with crop, angle and processing flags cleared.
        // Unlike the main path, photoLocalPath is not passed on here.
        if (mode == SearchMode.NOTEBOOK_PHOTO && enterFrom == EnterFrom.AiTeacherTakePhoto.value) {
            val payload = SearchPayload(
                input.picFrom,
                input.getOriginalBitmap().bitmap,
                input.rotation,
                input.picId,
                input.defaultSize,
                input.tag
            )
            payload.quality = 0
            payload.isLocked = false
            payload.angle = 0
            payload.cropResult = null
            payload.hasOrientation = false
            payload.isProcessed = false
            payload.searchId = payload.searchId
            return payload
        }

        // 返回：云端处理类型、force 模式、低优先级处理类型
        fun getCloudClipProcessTypeAndOrientation(
            photoForce: DetectionType?
        ): Triple<List<ProcessType>, Int, List<ProcessType>?> {
            val types: List<ProcessType>
            val force: Int
            var lowPriorityTypes: List<ProcessType>? = null
            // Returns the process types, the force mode passed to the ability, and an optional
            // low-priority override list; only the experiment branch sets that override.
            when (photoForce) {
                // Wrong-question detection adds handwriting removal and is the only case with
                // force 1.
                DetectionType.WrongQuestion -> {
                    types = listOf(
                        ProcessType.Orientation,
                        ProcessType.Detection,
                        ProcessType.RemoveHandwriting
                    )
                    force = 1
                }

                DetectionType.MultiQuestion,
                DetectionType.Correct -> {
                    // With the experiment on, Dewarp is both requested and listed as the
                    // low-priority override; otherwise only orientation and detection are
                    // requested.
                    if (CameraSettingsHelper.isExperimentEnabled()) {
                        lowPriorityTypes = listOf(ProcessType.Dewarp)
                        types = listOf(
                            ProcessType.Orientation,
                            ProcessType.Detection,
                            ProcessType.Dewarp
                        )
                    } else {
                        types = listOf(ProcessType.Orientation, ProcessType.Detection)
                    }
                    force = 0
                }

                else -> {
                    // Split photos and any remaining non-null detection type (SingleQuestion here)
                    // get detection. Notebook photos from the wrong-questions collection request
                    // detection only, and notebook photos use force 2. With neither split nor
                    // detection type, only orientation runs with force 0.
                    if (isSplitPhoto || photoForce != null) {
                        types = if (mode == SearchMode.NOTEBOOK_PHOTO &&
                            enterFrom == EnterFrom.WrongQuestionsCollection2.value
                        ) {
                            listOf(ProcessType.Detection)
                        } else {
                            listOf(ProcessType.Orientation, ProcessType.Detection)
                        }
                        force = if (mode == SearchMode.NOTEBOOK_PHOTO) 2 else 0
                    } else {
                        types = listOf(ProcessType.Orientation)
                        force = 0
                    }
                }
            }
            return Triple(types, force, lowPriorityTypes)
        }

        // With the settings defaults this gives 61000 ms for WrongQuestion (1000 + 60000), 3000 ms
        // for MultiQuestion, 1000 ms for Correct, 1000 ms for a split photo or single question,
        // and 800 ms otherwise.
        fun getCloudTimeout(photoForce: DetectionType?): Long {
            return when (photoForce) {
                DetectionType.WrongQuestion -> getCloudCropAndOriTimeOut() + 60_000
                DetectionType.MultiQuestion,
                DetectionType.Correct -> {
                    if (photoForce == DetectionType.MultiQuestion) {
                        getCloudMultiSearchTimeOut()
                    } else {
                        getCloudCropAndOriTimeOut()
                    }
                }

                else -> {
                    if (isSplitPhoto || photoForce != null) {
                        getCloudCropAndOriTimeOut()
                    } else {
                        getCloudOriTimeOut()
                    }
                }
            }
        }

        // AI_QA depends on the global detail mode read at call time; modes not listed, such as
        // picture translation, get null and so only orientation unless the photo is split.
        val detectionForceMode = when (mode) {
            SearchMode.HOMEWORK_CORRECTION -> DetectionType.Correct
            SearchMode.AI_QA -> {
                if (SearchModeSettings.currentDetailMode == AISearchDetailMode.WHOLE) {
                    DetectionType.MultiQuestion
                } else {
                    DetectionType.SingleQuestion
                }
            }

            SearchMode.PAGE_SEARCH -> DetectionType.MultiQuestion
            SearchMode.SINGLE_SEARCH,
            SearchMode.NOTEBOOK_PHOTO -> DetectionType.SingleQuestion

            SearchMode.WRONGBOOK -> DetectionType.WrongQuestion
            SearchMode.CROSS_PAGE -> DetectionType.SingleQuestion
            else -> null
        }

        // The request always uses the original bitmap together with the input's rotation, whatever
        // bitmap the payload currently shows.
        val imageRequest = ImageRequest2(
            input.getOriginalBitmap().bitmap,
            picId = input.picId,
            picFrom = input.picFrom,
            searchMode = mode
        )
        imageRequest.orientation = input.rotation

        val (types, forceMode, lowPriorityTypes) = getCloudClipProcessTypeAndOrientation(detectionForceMode)

        val ability = OrientationAndClip(
            processTypes = types,
            mode = forceMode,
            timeoutMillis = getCloudTimeout(detectionForceMode),
            overrideProcessTypes = lowPriorityTypes
        )

        // The result may be null; every read below then falls back to defaults, giving quality 0,
        // unlocked, angle 0 and no crop result.
        val cropResult = ability.process(imageRequest, recognitionResult)

        // 如果裁剪结果附带图片 base64，直接解码作为搜索切题底图
        val resultCrop = cropResult?.cropResult
        // A non-empty note is decoded as the new base bitmap. If decoding fails, the input bitmap
        // rotated by the crop orientation is used instead. Orientation is then 0 and searchId
        // holds the encoded, rotated original. Without a note, the input bitmap is rotated by the
        // crop orientation (0 when there is no result), the input rotation is kept, and searchId
        // is null.
        val (inputBitmap, orientation, searchId) = if (!resultCrop?.note.isNullOrEmpty()) {
            val id = BitmapUtils2.encodeBitmapToBase64Auto(
                BitmapUtils.rotateByOrientation(input.getOriginalBitmap().bitmap, cropResult?.cropResult?.orientation ?: 0)
            )
            val note = BitmapDecodeUtil.decodeBase64(resultCrop!!.note!!)
                ?: BitmapUtils.rotateByOrientation(input.bitmap, resultCrop.orientation)
            Triple(note, 0, id)
        } else {
            Triple(
                BitmapUtils.rotateByOrientation(input.bitmap, cropResult?.cropResult?.orientation ?: 0),
                input.rotation,
                null
            )
        }

        // Unlike the AI-teacher shortcut, this payload keeps the input's photoLocalPath.
        val payload = SearchPayload(
            input.picFrom,
            inputBitmap,
            orientation,
            input.picId,
            input.defaultSize,
            input.tag,
            input.photoLocalPath
        )
        payload.quality = cropResult?.cropResult?.version ?: 0
        payload.isLocked = cropResult?.cropResult?.enabled ?: false
        payload.angle = cropResult?.cropResult?.orientation ?: 0
        payload.cropResult = cropResult?.cropResult
        payload.hasOrientation = true
        // isProcessed, the cost timestamp and the cloud bitmap are set only for a cloud-produced
        // result; a local result leaves timestamp and cloudBitmap at the new payload's defaults.
        payload.isProcessed = cropResult != null && cropResult.isFromCloud
        if (cropResult != null && cropResult.isFromCloud) {
            payload.timestamp = cropResult.costTime
            payload.cloudBitmap = cropResult.cloudBitmapResult
        }
        payload.searchId = searchId
        return payload
    }

    // ------------------------------------------------------------------
    // 5. 裁图切题
    // ------------------------------------------------------------------

    /**
     * Applies the mode to a whole-page payload once more: the mode is set and its crop result
     * written into it; true when the result was applied.
     */
    fun applyMode(searchPayload: SearchPayload, mode: SearchMode): Boolean {
        // The mode is stored even when the return value is false, since applyCropResult only
        // reports whether any box was applied.
        searchPayload.searchMode = mode
        return applyCropResult(searchPayload)
    }

    /**
     * 将蒙层多切题结果写入 [SearchPayload]，供后续 submitSearch 使用。
     */
    private fun applyCropResult(searchPayload: SearchPayload): Boolean {
        // Each step is marked on both the single-question and the multi-question timers.
        ProgressTimer.mark(
            "take-photo-for-single-question",
            "PhotoCropFragment 切题前准备完成",
        )
        ProgressTimer.mark(
            "take-photo-for-multi-questions",
            "PhotoCropFragment 切题前准备完成",
        )
        val localCrop = searchPayload.cropResult

        ALog.i("SearchPayload", "crop result $localCrop")
        ProgressTimer.mark(
            "take-photo-for-single-question",
            "PhotoCropFragment 切题框识别完成",
        )
        ProgressTimer.mark(
            "take-photo-for-multi-questions",
            "PhotoCropFragment 切题框识别完成",
        )
        // answerText carries the detection id as a string, or an empty string when there is no
        // crop result or id.
        searchPayload.localCrop = localCrop
        searchPayload.answerText = localCrop?.detectionId?.toString() ?: ""
        // These lists are filled per horizontal box, but scores, bitmaps, texts and point lists
        // gain an entry only when their source list has that index, so they can be shorter than
        // cropBoxes.
        val resultRects = arrayListOf<Rect>()
        val texts = arrayListOf<String>()
        val bitmaps = arrayListOf<Bitmap>()
        val scores = arrayListOf<Float>()
        val pointLists = arrayListOf<List<Point>>()
        val cropBoxes = arrayListOf<Rect>()
        if (localCrop != null) {
            // Each box is read as left, top, right, bottom; a box with fewer than four values is
            // skipped entirely.
            localCrop.horizontalBoxes?.forEachIndexed { index, floats ->
                if (floats.size > 3) {
                    val rect = Rect(
                        floats[0].toInt(),
                        floats[1].toInt(),
                        floats[2].toInt(),
                        floats[3].toInt()
                    )
                    cropBoxes.add(rect)
                    // cropBoxes keep the box as given, while resultRects hold it mapped through
                    // the payload rotation.
                    val resultRect =
                        rotateRect(searchPayload.bitmap, rect, toFloatAngle(searchPayload.rotation))
                    resultRects.add(resultRect)
                    if (index in localCrop.rotatedBoxes.indices) {
                        val floats = localCrop.rotatedBoxes[index]
                        // The score is the last value of the rotated box; buildSearchContents
                        // later treats it as an angle in radians.
                        scores.add(floats[floats.lastIndex])
                    }
                    if (index in localCrop.bitmaps.indices) {
                        bitmaps.add(localCrop.bitmaps[index])
                        // texts comes from imagePaths at the same index, so imagePaths must be at
                        // least as long as bitmaps.
                        texts.add(localCrop.imagePaths[index])
                    }
                    // 处理四边形坐标 [x1,y1,x2,y2,x3,y3,x4,y4] → List<Point>
                    if (index in localCrop.quadrilateralBoxes.indices) {
                        // Pairs consecutive values into points, e.g. [10,20,30,20,30,40,10,40]
                        // gives (10,20), (30,20), (30,40), (10,40).
                        val pointList = localCrop.quadrilateralBoxes[index].withIndex()
                            .groupBy { it.index / 2 }
                            .map { it.value.map { iv -> iv.value } }
                            .map { Point(it[0], it[1]) }
                        pointLists.add(pointList)
                    }
                }
            }
        }
        val offsetBitmap = searchPayload.bitmap
        // Fields are written only when at least one box survived and the bitmap is usable;
        // otherwise the payload keeps its previous lists and false is returned. scaledRects ends
        // up as the same list object as cropBoxes.
        return if (resultRects.isNotEmpty() && offsetBitmap != null && !offsetBitmap.isRecycled) {
            searchPayload.scores = scores
            searchPayload.texts = texts
            searchPayload.bitmaps = bitmaps
            searchPayload.pointLists = pointLists
            searchPayload.resultRects = resultRects
            searchPayload.cropBoxes = cropBoxes
            searchPayload.scaledRects = searchPayload.cropBoxes
            ALog.i("SearchPayload", "切多题处理完毕")
            // The offset bitmap wraps the original bitmap under a timestamped id.
            searchPayload.offsetBitmap =
                BitmapResult("crop${System.currentTimeMillis()}", searchPayload.getOriginalBitmap().bitmap)
            true
        } else {
            false
        }
    }

    /**
     * 根据角度旋转矩形框
     */
    private fun rotateRect(bitmap: Bitmap, rect: Rect, targetAngle: Float): Rect {
        // For 90°, a 1000-high bitmap maps (100,200,300,400) to (600,100,800,300); for 270°, an
        // 800-wide bitmap maps it to (200,500,400,700). Any other angle, 180° included, returns
        // the rect unchanged.
        val height = bitmap.height
        val width = bitmap.width
        when (targetAngle) {
            90.0f -> {
                return Rect(
                    height - rect.bottom,
                    rect.left,
                    height - rect.top,
                    rect.right
                )
            }
            270.0f -> {
                return Rect(
                    rect.top,
                    width - rect.right,
                    rect.bottom,
                    width - rect.left
                )
            }
            else -> return rect
        }
    }

    /**
     * Resets PhotoCropData first, so a false return leaves the shared state cleared. The crop
     * result is then applied, and false stops before any content is built.
     */
    fun submitSearch(
        searchPayload: SearchPayload,
        currentTab: SearchMode,
    ): Boolean {
        PhotoCropData.reset()
        if (!applyCropResult(searchPayload)) {
            return false
        }
        // The original bitmap is the base for both the pieces and the full image, not the rotated
        // or note bitmap.
        val offsetBitmap = searchPayload.getOriginalBitmap().bitmap
        val compressRadio = currentTab.tabQuality
        val targetRotateDegrees = 0
        val maxValue = currentTab.tabCompressSize
        
        ALog.i("SearchPayload", "开始提交切题结果 $currentTab, rotatedDegrees $targetRotateDegrees, 小边=$maxValue")
        ProgressTimer.start("submit-photo-for-multi-questions", "多题解题开始")
        ProgressTimer.cancel("submit-photo-for-single-question", "")
        ProgressTimer.mark("submit-photo-for-multi-questions", "")
        val localCrop = searchPayload.localCrop
        val algHorizontalBoxData = localCrop?.algHorizontalBoxData
        val algRotatedBoxData = localCrop?.algRotatedBoxData
        ProgressTimer.mark("submit-photo-for-multi-questions", "完成数据预处理")
        // No offset indexes and no rotation are passed, so every box goes through the polygon crop
        // path.
        val contents = buildSearchContents(
            offsetBitmap,
            currentTab.tabQuality,
            searchPayload,
            saveCropBitmap = false
        )
        // The full image is always encoded, because PhotoCropData.imageBase64 needs it even when
        // the request itself omits it.
        val originPayload =
            BitmapUtils2.encodeBitmapToBase64Auto(offsetBitmap, compressRadio)
        val width = offsetBitmap.width
        val height = offsetBitmap.height
        val fullBase64 =
            if (searchPayload.cropResult?.isReduceBase64 == true) null else originPayload
        val fullImage = Image(
            "",
            "",
            width,
            height,
            imageBase64 = fullBase64
        )
        // In reduced-base64 mode the full image carries no data and instead points at the piece
        // index found at midBoxIndex, or index 0 when that is null.
        val fullContentClip =
            if (searchPayload.cropResult?.isReduceBase64 == true) searchPayload.cropResult?.pieceIndexes?.getOrNull(
                localCrop?.midBoxIndex ?: 0
            ) else null

        val searchContent = SearchContent(
            listOf(fullImage),
            null,
            null,
            null,
            fullContentClip,
            type = SearchContentType.Image
        )
        // Only correction and wrongbook map to their own types here; every other tab,
        // single-question modes included, is submitted as MultiQuestion.
        val detectionType = when (currentTab) {
            SearchMode.HOMEWORK_CORRECTION -> DetectionType.Correct
            SearchMode.WRONGBOOK -> DetectionType.WrongQuestion
            else -> DetectionType.MultiQuestion
        }
        TutorLogger.info(
            "SearchPayload", "${detectionType.name}\n" +
                "提交给结果页的大图size：${offsetBitmap.width}${offsetBitmap.height}\ncompressQuality：$compressRadio"
        )
        PhotoCropData.detectionId = searchPayload.answerText
        val createDetectionContent = CreateDetectionContent(
            detectionContent = searchContent,
            pieceContent = contents,
            detectionType = detectionType,
            questionDetectionModelLocation = (if (localCrop?.status == 0) {
                localCrop.modelType
            } else {
                ModelLocation.ErrorFallback
            }),
            algorithmDetectionStrategyTrack = (AlgorithmDetectionStrategyTrack(
                algorithmPos = algHorizontalBoxData,
                userPos = searchPayload.getRectPoints(),
                algorithmRotatedInfo = algRotatedBoxData,
                imageOrientation = searchPayload.angle,
                isPosModified = mutableListOf(false),
            )),
        )
        // Callers read the request, full image and search id from PhotoCropData after this returns
        // true.
        PhotoCropData.detectionContent = createDetectionContent
        PhotoCropData.imageBase64 = originPayload
        PhotoCropData.requestId = searchPayload.searchId
        ProgressTimer.mark("submit-photo-for-single-question", "")
        ProgressTimer.mark("submit-photo-for-multi-questions", "")
        return true
    }

    // ------------------------------------------------------------------
    // Private helpers
    // ------------------------------------------------------------------

    private fun buildSearchContents(
        bitmap: Bitmap,
        compressRadio: Int,
        searchPayload: SearchPayload,
        offsetIndexes: Set<Int> = emptySet(),
        saveCropBitmap: Boolean = false,
        rotatedDegrees: Int = 0
    ): List<SearchContent> {
        ALog.i(
            "SearchPayload", "photo_process:cropPieces" +
                    "\ncompressRadio $compressRadio\nbitmap:${bitmap.width}${bitmap.height}\n"
        )
        // Produces one content per crop box in box order; a recycled bitmap skips the box, so the
        // list can be shorter than cropBoxes.
        val result = mutableListOf<SearchContent>()
        searchPayload.cropBoxes?.forEachIndexed { index, targetRect ->
            if (bitmap.isRecycled) {
                return@forEachIndexed
            }
            ALog.i("SearchPayload", "handlerMultiPieceList targetRect $targetRect rotatedDegrees $rotatedDegrees")
            var tRect = rectToPoints(targetRect)
            var rotatedInfo: RotatedInfo? = null
            val resultBmp = when {
                // Indexes in offsetIndexes reuse the whole offset bitmap with an unrotated rect
                // and no rotated info.
                offsetIndexes.contains(index) -> {
                    ALog.d("SearchPayload", "$targetRect rotatedDegrees $rotatedDegrees")
                    val offsetBitmap = searchPayload.offsetBitmap?.bitmap
                    tRect = rectToPoints(targetRect)
                    offsetBitmap
                }

                else -> {
                    // The score is taken as radians, e.g. 0.1 becomes about 5.73°, and the polygon
                    // is cropped at -5.73°; a missing point list or score gives an empty polygon
                    // or angle 0.
                    val pointList = searchPayload.pointLists?.getOrNull(index) ?: emptyList()
                    val scoreAngle = searchPayload.scores?.getOrNull(index) ?: 0f
                    val angle = Math.toDegrees(scoreAngle.toDouble()).toFloat()
                    ALog.d("SearchPayload", "photo_process:Crop pieces_${index}\nrotateDegree:$angle")
                    var croppedBitmap =
                        BitmapUtils.cropPolygonBitmap(bitmap, pointList, angle = -angle)
                    ALog.d("cb_test", "process,rect:$pointList")
                    // On success the rect is the polygon's bounding box. A positive rotatedDegrees
                    // rotates the rect, the piece and tRect. rotatedInfo keeps the radian score,
                    // and lastRect ends up holding the last successful piece.
                    if (null != croppedBitmap) {
                        var rect = pointsToRect(pointList)
                        if (rotatedDegrees > 0) {
                            rect = BitmapUtils2.rotateRect(bitmap, rect, rotatedDegrees.toFloat())
                            croppedBitmap = BitmapUtils.rotateBitmap(
                                croppedBitmap,
                                rotatedDegrees.toFloat()
                            )
                            tRect = BitmapUtils2.rotateRect(
                                bitmap,
                                targetRect,
                                rotatedDegrees.toFloat()
                            ).let { rectToPoints(it) }
                        }
                        ALog.d(
                            "SearchPayload",
                            "$index////$pointList///${scoreAngle.toDouble()}"
                        )
                        rotatedInfo = RotatedInfo(rectToPoints(rect), scoreAngle.toDouble())
                        searchPayload.lastRect = rect
                    }
                    // A failed polygon crop falls back to an axis-aligned crop of the box, leaving
                    // rotatedInfo null.
                    if (croppedBitmap == null) {
                        BitmapUtils.cropBitmap(bitmap, targetRect).also {
                            ALog.e("SearchPayload", "裁剪小图失败")
                        }
                    } else {
                        croppedBitmap
                    }
                }
            }
            // Each saved piece replaces cropBitmap, so after the loop only the last one remains on
            // the payload.
            if (saveCropBitmap && resultBmp != null) {
                val cropBitmap = BitmapResult("crop${System.currentTimeMillis()}", resultBmp)
                cropBitmap.saveToLocal()
                searchPayload.cropBitmap = cropBitmap
            }
            val cropBitmapResult: Bitmap? =
                searchPayload.bitmaps?.getOrNull(index)
            val cropResult = searchPayload.cropResult
            // In reduced-base64 mode a piece sends its index from pieceIndexes instead of image
            // data.
            val base64 = if (cropResult?.isReduceBase64 == true) {
                null
            } else {
                BitmapUtils2.encodeBitmapToBase64Auto(
                    resultBmp,
                    compressRadio
                )
            }
            val pieceIndex =
                if (cropResult?.isReduceBase64 == true)
                    cropResult.pieceIndexes?.getOrNull(index)
                else null
            val contentType = SearchContentType.Image
            val pieceLength =
                searchPayload.cropResult?.pieceLengths?.getOrNull(index)
            val image = searchPayload.cropResult?.subQuestions?.get(index)?.map { it.toSubQuestionPoly() }
            // The reported size grows to fit the sub-questions: a 400x300 piece with maxWidth 500
            // and totalHeight 120 is sent as 500x420, and a null piece counts as 0x0.
            result.add(
                SearchContent(
                    listOf(
                        Image(
                            "",
                            "",
                            (resultBmp?.width ?: 0).coerceAtLeast(
                                searchPayload.cropResult
                                    ?.subQuestions?.get(index)
                                    ?.maxWidth() ?: 0
                            ),
                            (resultBmp?.height ?: 0) + (searchPayload.cropResult
                                ?.subQuestions?.get(index)
                                ?.totalHeight() ?: 0),
                            imageBase64 = base64
                        )
                    ),
                    null,
                    tRect,
                    rotatedInfo,
                    pieceIndex,
                    pieceLength = pieceLength,
                    type = contentType,
                    subPos = image
                )
            )
        }
        return result
    }
}
