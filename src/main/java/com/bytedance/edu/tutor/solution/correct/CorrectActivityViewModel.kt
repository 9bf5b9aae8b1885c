/*
 * Holds the state for a homework-correction result page: it reads the page schema into fields,
 * asks the question-search service to get or create a detection, and turns the returned pieces
 * into highlight rects, search result wrappers and an overall correction state. initViewModelData
 * should run before getOrCreateDetectionQuestion, because the request's detection id, operation
 * type and result page type come from the fields it sets. After a load with pieces,
 * refreshOverallState decides whether correction is still running, and startPolling re-fetches
 * every five seconds while it is, merging returned pieces into the held ones. Observers hear of
 * changes through LiveData fields posted from coroutines, and each piece's loading events are
 * tracked at most once.
 */
package com.bytedance.edu.tutor.solution.correct

import android.content.Context
import android.graphics.Rect
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.roma.PageCorrectActivitySchemaModel
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.PiecePosMapper
import com.bytedance.edu.tutor.solution.entity.ImageType
import com.bytedance.edu.tutor.solution.entity.SearchResultWrapper
import com.bytedance.edu.tutor.solution.loading.Content
import com.bytedance.edu.tutor.solution.loading.Loading
import com.bytedance.edu.tutor.solution.loading.NoSolution
import com.bytedance.edu.tutor.solution.loading.Retry
import com.bytedance.edu.tutor.solution.loading.ServiceErrorType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BackgroundPhotoType
import com.bytedance.edu.tutor.utils.AppLogger
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.edu.tutor.ClickEventReporter
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.feedback.TccConfigReporter
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.tools.JsonUtils
import com.bytedance.edu.tutor.solution.SolutionLogger
import com.bytedance.edu.tutor.camera.ability.CameraAbilityExecutor
import com.bytedance.edu.tutor.camera.ability.request.CameraAbilityRequest
import com.bytedance.edu.tutor.camera.component.CameraComponent
import com.bytedance.apm.ApmTracker
import com.bytedance.news.common.service.manager.ext.ServiceManagerExt
import com.ixlaren.photo.crop.HorizontalBoxConverter
import com.ixlaren.photo.crop.PhotoCropStore
import com.ixlaren.photo.crop.pointsToRect
import com.ixlaren.photo.take.dragitem.BitmapLoader
import com.ixlaren.photo.model.PicFrom
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.PhotoSearchParams
import com.ixlaren.photo.process.PhotoTrackParams
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.agilelogger.ALog
import hippo.api.common.question_search_common.kotlin.SearchItemResult
import hippo.api.turing.question_search.algorithm_detection.kotlin.ProcessType
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.GetOrCreateDetectionQuestionRequest
import hippo.api.turing.question_search.detection.kotlin.OperationType
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.ResultPageType
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import hippo.api.turing.question_search.detection.kotlin.RenderEngine
import hippo.turing.question_search.api.QuestionSearchApiService
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.json.JSONObject
import java.util.UUID
import com.bytedance.edu.tutor.utils.isSuccess
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.wrong_book.kotlin.OperateWrongBookQuestionRequest
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookOperateType
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSource
import java.util.concurrent.ConcurrentHashMap
import com.edu.k12.hippo.model.kotlin.Image

class CorrectActivityViewModel : BaseQuestionViewModel() {
    /**
     * Private and read only by the detectionType override, so the detection type this class
     * exposes stays Correct.
     */
    private var currentDetectionType: DetectionType = DetectionType.Correct
    /**
     * Set by refreshOverallState and by the failure branches of getOrCreateDetectionQuestion;
     * startPolling keeps looping only while this is Correcting.
     */
    var overallState: OverallCorrectState = OverallCorrectState.Init
    /**
     * Guards against overlapping loads: set true before the request and reset to false on every
     * exit path of onRequest and in onError.
     */
    var isRequesting: Boolean = false
    /**
     * Posted true after each overallState change; the value carries no information and only
     * signals observers to re-read overallState.
     */
    var stateChanged = MutableLiveData<Boolean>()
    /**
     * Posted true only on the branch where the response holds at least one piece.
     */
    val loadSucceeded = MutableLiveData<Boolean>()
    /**
     * Posted during polling after a piece has been merged with the polled data.
     */
    val pieceUpdated = MutableLiveData<Boolean>()
    /**
     * The polling coroutine; isCorrectingState cancels it once overallState leaves Correcting.
     */
    private var autoJob: Job? = null
    var pageSchema: PageCorrectActivitySchemaModel? = null
    /**
     * The first value computed by resultPageType is kept, so later changes to pageSchema do not
     * alter the page type.
     */
    private var cachedResultPageType: ResultPageType? = null
    /**
     * Piece ids whose result loading event was already sent, so each piece reports it once;
     * initViewModelData clears this list.
     */
    private val loggedLoadingPieceIds = mutableListOf<Long>()
    /**
     * Piece ids whose details loading event was already sent, so each piece reports it once.
     */
    private val loggedDetailPieceIds = mutableListOf<Long>()
    override val detectionType: DetectionType?
        get() = currentDetectionType

    //<editor-fold desc="页面数据">
    var startTime = 0L
    var lastStartTime = 0L
    /**
     * 0 means no detection yet; set from the schema, from clipQuestion, or from a positive id in
     * the response.
     */
    var detectionId = 0L
    var photoTimestamp = 0L
    var localUri: String? = null
    var imageRadio: String? = null
    var fromTab = 0
    var relatedDetectionId: Long? = null
    var cropPhotoPath: String? = null
    /**
     * Taken from PhotoCropStore in initViewModelData, which then clears the store's copy.
     */
    var cropPhotoData: Any? = null
    /**
     * While false, a load with pieces stores the detection's images in netImages and posts a Net
     * image.
     */
    var isNetImageLoaded = false
    var netImages: List<Image>? = null

    /**
     * Keyed by piece id; each piece keeps the result wrappers built from its search results.
     */
    val searchResultMap = ConcurrentHashMap<Long, List<SearchResultWrapper>>()
    //</editor-fold>

    //<editor-fold desc="页面状态">
    var currentQuestionIndex = 0
    var currentSubIndex = 0
    val currentSubIndexLiveData = MutableLiveData<Int>()
    var selectedRectIndex = 0
    var currentTabPosition = 0
    var hasSwitchedTab = false
    var hasRegenerated = false
    var retryClicked = false
    var inputGuideBlocked = false
    var wrongItemIndex = 0
    val isSheetExpanded = MutableLiveData<Boolean>()
    var imageLocalFilePath: String? = null
    var correctImageBase64: String? = null
    var messageId: Long? = null
    val reportedGuideConIds = mutableSetOf<Long>()

    /**
     * Keyed by piece id, or by piece id plus item index for mental calculation items.
     */
    val wrongBookStateMap = mutableMapOf<Long, Boolean?>()
    /**
     * Carries the piece id and true after a successful add; the item index is not part of the
     * pair.
     */
    val wrongBookStateChangeLiveData = MutableLiveData<Pair<Long, Boolean>>()

    /**
     * A null value is stored as is, marking the state as unknown rather than removing the key.
     */
    fun updateWrongBookState(id: Long, inWrongBook: Boolean?) {
        wrongBookStateMap[id] = inWrongBook
    }

    /**
     * Adds the piece, or its mental calculation item [index], to the wrong book. The state is kept
     * under the piece id plus the index, and the page hears of it through
     * wrongBookStateChangeLiveData.
     */
    fun addToWrongBook(pieceId: Long, index: Int?, source: WrongBookQuestionSource) {
        // Looked up before launching; if no piece matches, the request goes out with a null
        // subject.
        val piece = getTargetPiece(pieceId)
        viewModelScope.safeLaunch {
            val response = BrisaBexApiService.operateWrongBookQuestionSync(
                OperateWrongBookQuestionRequest(
                    operateType = WrongBookOperateType.Add,
                    searchId = pieceId,
                    subject = piece?.subject,
                    detectionId = detectionId,
                    source = source
                )
            )
            // Only a successful status updates the map and notifies; a failed one changes nothing.
            // Example: pieceId 1000 with index 3 is stored under 1003, with a null index under
            // 1000.
            if (response.statusInfo.isSuccess()) {
                updateWrongBookState(pieceId + (index ?: 0), true)
                wrongBookStateChangeLiveData.postValue(Pair(pieceId, true))
            }
        }
    }

    /** Makes the piece at [index] the current one. */
    fun selectQuestion(index: Int) {
        currentPieceIndex = index
    }
    //</editor-fold>
    override fun getPageName(): String {
        return "homework_correction_result"
    }

    /**
     * Resets the timing, the highlight rects and the logged loading ids, then fills the page
     * fields from the schema and its extra params.
     */
    fun initViewModelData(schemaModel: PageCorrectActivitySchemaModel?) {
        startTime = System.currentTimeMillis()
        lastStartTime = startTime
        highlightRects.clear()
        loggedLoadingPieceIds.clear()
        pageSchema = schemaModel
        // A missing schema or detection id gives 0, which later makes Correct entries create a new
        // detection.
        detectionId = schemaModel?.detectionId?.toLong() ?: 0L
        AppLogger.info("从Schema中获取到detectionId = $detectionId")
        photoUuid = schemaModel?.schemaExtraParams?.get("image_uuid")
        // A missing timestamp parses as "0" and gives 0; a non-numeric value makes toLong throw.
        photoTimestamp =
            (schemaModel?.schemaExtraParams?.get("timestamp_for_photo") ?: "0").toLong()
        // Branches are checked in order, so enterType wins over resultPageType. Example: enterType
        // Correct with detectionId 0 gives Create, with 42 gives Get; a null schema falls through
        // to Upgrade.
        operationType = when {
            schemaModel?.enterType == PageCorrectActivitySchemaModel.EnterType.PhotoSearch -> {
                OperationType.Create
            }
            schemaModel?.enterType == PageCorrectActivitySchemaModel.EnterType.Correct -> {
                if (detectionId == 0L) OperationType.Create else OperationType.Get
            }
            schemaModel?.resultPageType == PageCorrectActivitySchemaModel.ResultPageType.Conversation -> OperationType.Get
            else -> {
                AppLogger.info("命中 OperationType.Upgrade")
                OperationType.Upgrade
            }
        }
        photoEnterMethod = schemaModel?.schemaExtraParams?.get("photo_enter_method_for_tracker") ?: "other"
        localUri = schemaModel?.schemaExtraParams?.get("image_local_file_path")
        ALog.d("SearchPayload", "initViewModelData enterType ${schemaModel?.enterType} localUri $localUri")
        imageRadio = schemaModel?.schemaExtraParams?.get("image_radio")
        // An absent is_from_tab gives 0; a non-numeric value makes toInt throw.
        fromTab = schemaModel?.schemaExtraParams?.get("is_from_tab")?.toInt() ?: 0
        val rectsStr = schemaModel?.schemaExtraParams?.get("image_rects")
        if (rectsStr != null) {
            // Gson fills android Rect objects from a JSON array by their field names; a string
            // that is not valid JSON makes fromJson throw.
            val rectList = Gson().fromJson<List<Rect>>(rectsStr, object : TypeToken<List<Rect>>() {}.type)
            if (!rectList.isNullOrEmpty()) {
                highlightRects.addAll(rectList)
            }
        }
        // Rects from the schema take precedence: the load path builds rects from piece positions
        // only while highlightRects is still empty.
        if (highlightRects.isNotEmpty()) {
            updateImageRects()
        }
        // The local photo is posted only when both the path and the ratio are present; the ratio
        // is parsed with toFloat.
        if (!localUri.isNullOrEmpty() && imageRadio != null) {
            postImageValue(ImageType.Local, localUri, imageRadio?.toFloat())
        }
        // Absent gives null; a non-numeric value makes toLong throw.
        relatedDetectionId = schemaModel?.schemaExtraParams?.get("related_detection_id")?.toLong()
        val distortionType = schemaModel?.schemaExtraParams?.get("distortion_type")
        // "2" selects the corrected photo, "1" the original photo, and any other value, including
        // a missing one, gives None.
        backgroundPhotoType = when (distortionType) {
            "2" -> BackgroundPhotoType.CORRECT_PHOTO
            "1" -> BackgroundPhotoType.ORIGIN_PHOTO
            else -> BackgroundPhotoType.None
        }

        //<editor-fold desc="PhotoCropStore中有裁切数据">
        cropPhotoPath = PhotoCropStore.getCropPhotoPath()
        cropPhotoData = PhotoCropStore.getCropPhotoData()
        PhotoCropStore.setCropPhotoPath(null)
        PhotoCropStore.setCropPhotoData(null)
        //</editor-fold>
    }

    fun getOrCreateDetectionQuestion(isAutoCorrect: Boolean) {
        // Runs before the duplicate check, so a rejected call still resets loadingStartTime.
        prepareRequest()
        // A second call while a load is in flight, or while Loading is shown, returns without
        // sending anything.
        if (isRequesting || loadingState.value == Loading) {
            AppLogger.info("可能重复点击了重试按钮，拦截该请求")
            return
        }
        AppLogger.info("getOrCreateDetectionQuestion() 开始请求")
        isRequesting = true
        loadingState.postValue(Loading)
        ALog.e("auto correct", "detectionId $detectionId $operationType")
        // A zero detection id is reported to APM with the crop store contents and the device id,
        // but the request still goes ahead.
        if (detectionId == 0L) {
            val jsonParam = JSONObject()
            jsonParam.put("PhotoCropData", JsonUtils.toJson(PhotoCropStore))
            jsonParam.put(
                "error_msg",
                "getOrCreateDetectionQuestion error detectionId $detectionId operationType $operationType ${
                    JsonUtils.toJson(
                        PhotoCropStore
                    )
                }"
            )
            jsonParam.put("did", ServiceManagerExt.getService(AppInfoService::class)?.getDeviceId())
            ApmTracker.monitorEvent("photo_submit_error", jsonParam, null, null)
        }
        // Cleared before the request so pieces from an earlier load are not kept; searchResultMap
        // is not cleared, and entries are replaced per piece id.
        questionPieces.clear()
        viewModelApiCall {
            onRequest {
                val getOrCreateDetectionQuestionRequest = GetOrCreateDetectionQuestionRequest(
                    detectionId = detectionId,
                    operationType = operationType,
                    resultPageType = resultPageType(),
                )
                // For Create on the original photo with no detection yet, clipQuestion runs
                // detection on the cropped photo first and its id replaces the zero; the crop
                // store's detection content is attached for every Create.
                if (getOrCreateDetectionQuestionRequest.operationType == OperationType.Create) {
                    val cropPath = cropPhotoPath
                    if (!cropPath.isNullOrEmpty() && isOriginPhotoWithoutDetection()) {
                        clipQuestion(cropPath)?.let {
                            getOrCreateDetectionQuestionRequest.detectionId = it
                            detectionId = it
                        }
                    }
                    getOrCreateDetectionQuestionRequest.createDetectionContent =
                        PhotoCropStore.getCreateDetectionContent()
                }
                ProgressTimer.mark(
                    "show-correction-questions-number",
                    "getOrCreate\u5f00\u59cb"
                )
                val response = QuestionSearchApiService.getOrCreateDetectionQuestionSync(
                    getOrCreateDetectionQuestionRequest
                )
                ProgressTimer.mark(
                    "show-correction-questions-number",
                    "getOrCreate\u5b8c\u6210"
                )
                val detectionInfo = response.detectionInfo
                // A missing detectionInfo ends the load with Correct_Disable and NoSolution.
                if (detectionInfo == null) {
                    ALog.e("CorrectActivityViewModel", "getOrCreateDetectionQuestion detectionInfo为null")
                    overallState = OverallCorrectState.Correct_Disable
                    stateChanged.postValue(true)
                    loadingState.postValue(NoSolution)
                    isRequesting = false
                    return@onRequest
                }
                // Only a positive id from the response replaces the current one, so a zero in the
                // response keeps the known id.
                if (detectionInfo.detectionId > 0) {
                    AppLogger.info("从resp中获取到detectionId = ${detectionInfo.detectionId}")
                    detectionId = detectionInfo.detectionId
                }
                // Falls back to Html when the response names no render engine.
                renderEngine = response.renderEngineType ?: RenderEngine.Html
                // A NoContent status ends the load the same way as a missing detectionInfo.
                when (getServiceErrorType(response.statusInfo?.statusCode)) {
                    ServiceErrorType.NoContent -> {
                        overallState = OverallCorrectState.Correct_Disable
                        stateChanged.postValue(true)
                        loadingState.postValue(NoSolution)
                        isRequesting = false
                        return@onRequest
                    }
                    else -> {}
                }
                // The branch with content: pieces are stored, their ids synced, result wrappers
                // built, images and rects posted, and the state refreshed before Content is shown.
                if (response.questionCorrect != null && !response.questionCorrect?.searchPieces.isNullOrEmpty()) {
                    response.questionCorrect?.searchPieces?.let { questionPieces.addAll(it) }
                    // Keeps pieceIds in the same order as questionPieces.
                    syncPieces()
                    // Each piece maps to one wrapper per search result; when the piece's
                    // searchResults list is null, a single wrapper is made from its first resultId
                    // and its own conversationId. An empty list stays empty, so searchResultFor
                    // returns null for that piece.
                    response.questionCorrect?.searchPieces?.forEach { piece ->
                        searchResultMap[piece.pieceId] =
                            piece.searchResults?.map {
                                SearchResultWrapper(
                                    searchItemResult = SearchItemResult(
                                        resultId = it.resultId,
                                        conversationId = it.conversationId
                                    )
                                )
                            } ?: listOf(
                                SearchResultWrapper(
                                    SearchItemResult(
                                        resultId = piece.resultIds?.getOrNull(0),
                                        conversationId = piece.conversationId
                                    )
                                )
                            )
                    }
                    if (!isNetImageLoaded) {
                        netImages = detectionInfo.detectionContent.image?.toList()
                        postImageValue(ImageType.Net, null, null)
                    }
                    // Rects come from the piece positions only when the schema supplied none.
                    if (highlightRects.isEmpty()) {
                        loadPieces(response.questionCorrect?.searchPieces)
                        updateImageRects()
                    }

                    // Runs before Content is posted, so observers see the correction state decided
                    // from the new pieces.
                    refreshOverallState()
                    //<editor-fold desc="TCC上报">
                    TccConfigReporter.updateConfig(response.tccConfig)
                    loadingState.postValue(Content)
                    loadSucceeded.postValue(true)
                    // For Create, the detection's algorithm positions are converted to horizontal
                    // rects, serialized and reported with the detection id; a null at any step
                    // skips the report.
                    if (operationType == OperationType.Create) {
                        PhotoCropStore.getCreateDetectionContent()?.let { cropData ->
                            cropData.algorithmDetectionStrategyTrack?.algorithmPos?.map {
                                HorizontalBoxConverter.toRect(it)
                            }?.let { horizontalRects ->
                                JsonUtils.toJson(
                                    horizontalRects
                                )?.let { Horizon_Rect ->
                                    ALog.d("SearchPayload", "PhotoCropOriginTracker detectionId ${detectionInfo.detectionId} Horizon_Rect $Horizon_Rect")
                                    reportHorizontalRect(detectionInfo.detectionId.toString(), Horizon_Rect, PhotoTrackParams.getSource())
                                }
                            }
                        }
                    }
                    //</editor-fold>
                    isRequesting = false
                    return@onRequest
                }
                // Reached when questionCorrect is null or has no pieces. This posts Idle with
                // Net_Error, while a thrown failure in onErr posts Retry.
                overallState = OverallCorrectState.Net_Error
                stateChanged.postValue(true)
                loadingState.postValue(NoSolution)
                isRequesting = false
            }
            // A thrown failure leaves Net_Error with Retry showing and frees the request guard so
            // a retry can run.
            onError {
                ALog.e("CorrectActivityViewModel", "getOrCreateDetectionQuestion error:${it.message}")
                overallState = OverallCorrectState.Net_Error
                stateChanged.postValue(true)
                loadingState.postValue(Retry)
                isRequesting = false
                AppLogger.error("getOrCreateDetectionQuestion() 请求失败, ${it.message}")
            }
        }
    }

    /**
     * Loading times of this request are measured from here.
     */
    private fun prepareRequest() {
        loadingStartTime = System.currentTimeMillis()
    }

    /**
     * Rebuilds pieceIds from scratch so it never holds ids of pieces from an earlier load.
     */
    private fun syncPieces() {
        pieceIds.clear()
        pieceIds.addAll(questionPieces.map { it.pieceId })
    }

    /** The rects the crop view frames, one for each piece. */
    var cropRect: List<Rect> = emptyList()

    /**
     * Takes a copy, so later edits to highlightRects do not reach cropRect until this runs again.
     */
    fun updateImageRects() {
        cropRect = highlightRects.toList()
    }

    /**
     * Appends one rect per piece position without clearing; updateCropRect clears first to replace
     * the set.
     */
    fun loadPieces(pieces: List<QuestionPiece>?) {
        pieces?.forEach { highlightRects.add(pointsToRect(it.pos)) }
    }

    fun updateCropRect(pieces: List<QuestionPiece>) {
        highlightRects.clear()
        loadPieces(pieces)
        updateImageRects()
    }

    /**
     * True only for an original-photo background with no detection id yet, the case where
     * getOrCreate runs clipQuestion first.
     */
    fun isOriginPhotoWithoutDetection() =
        backgroundPhotoType == BackgroundPhotoType.ORIGIN_PHOTO && detectionId == 0L

    /**
     * @return detectionId
     */
    suspend fun clipQuestion(photoUri: String): Long? {
        PhotoCropStore.prepareForClip()
        val processTypes = listOf(ProcessType.Detection)
        val timestamp = CameraComponent.getTimestamp()
        val bitmap = BitmapLoader.load(photoUri)
        val searchParams = PhotoSearchParams(PicFrom.OTHER, bitmap, 0, UUID.randomUUID().toString())
        val searchMode = SearchMode.HOMEWORK_CORRECTION
        val abilityRequest = CameraAbilityRequest(
            searchParams.getImageData().bitmap,
            searchParams.uuid,
            searchParams.picFrom,
            searchMode
        )
        val executor = CameraAbilityExecutor(processTypes, 0, timestamp)
        val result = executor.execute(abilityRequest, null)
        searchParams.cropResult = result?.cropResult
        CameraComponent.recordSearch(searchParams, searchMode)
        return result?.cropResult?.detectionId
    }

    /**
     * Does nothing unless correction is running, waits five seconds before the first poll, then
     * fetches the detection with Get every five seconds while the state stays Correcting.
     */
    fun startPolling() {
        autoJob = viewModelScope.safeLaunch {
            if (!isCorrectingState()) return@safeLaunch
            delay(5000)
            while (isCorrectingState()) {
                SolutionLogger.logMessage(
                    "CorrectActivityViewModel",
                    "startPolling"
                )
                val request = GetOrCreateDetectionQuestionRequest(
                    detectionId,
                    OperationType.Get
                )
                val response =
                    QuestionSearchApiService.getOrCreateDetectionQuestionSync(
                        request
                    )
                val respQuestions = response.questionCorrect?.searchPieces
                // Every held piece is merged with the polled piece of the same id; a piece missing
                // from the response is merged with null.
                questionPieces.forEach { piece ->
                    val type2Piece = respQuestions?.find { it.pieceId == piece.pieceId }
                    PiecePosMapper.mergePiece(
                        piece,
                        type2Piece
                    )
                    pieceUpdated.postValue(true)
                    refreshOverallState()
                }
                // Checked after each round so the loop ends without a further wait once correction
                // finishes.
                if (!isCorrectingState()) return@safeLaunch
                delay(5000)
            }
        }
    }

    /**
     * Not a pure check: whenever the state is not Correcting it logs and cancels autoJob, so any
     * caller stops polling as a side effect.
     */
    fun isCorrectingState() = when (overallState) {
        OverallCorrectState.Correcting -> true
        else -> {
            SolutionLogger.logMessage(
                "CorrectActivityViewModel",
                "作业批改 轮循关闭"
            )
            autoJob?.cancel()
            false
        }
    }

    override fun getTargetPiece(pieceId: Long?): QuestionPiece? {
        // A null id falls back to getCurrentPieceId().
        val finalPieceId = pieceId ?: getCurrentPieceId()
        return questionPieces.find { it.pieceId == finalPieceId }
    }

    /**
     * Looks up the base class's result items by the given id, or the current piece id when null,
     * and takes the first item.
     */
    override fun getTargetResultItem(pieceId: Long?) =
        searchResultItemMap[pieceId ?: getCurrentPieceId()]?.firstOrNull()

    fun searchResultFor(piece: QuestionPiece?): SearchResultWrapper? =
        piece?.let { searchResultFor(it.pieceId) }

    /**
     * The piece's chosen result, the first one unless another index was stored for it.
     */
    fun searchResultFor(pieceId: Long): SearchResultWrapper? =
        searchResultMap[pieceId]?.getOrNull(pieceResultIndexMap[pieceId] ?: 0)

    /**
     * A null id resolves to the current piece through getTargetPiece before the stored result
     * index is applied.
     */
    fun findSearchResult(pieceId: Long? = null): SearchResultWrapper? {
        return if (pieceId == null) searchResultFor(getTargetPiece()) else searchResultFor(pieceId)
    }

    /**
     * Copies the status, subject, department and correct content of [nextQuestion]
     * onto the piece with the same id and returns that piece's index.
     */
    fun updatePiece(nextQuestion: QuestionPiece?): Int {
        // Matches by piece id; a null nextQuestion matches nothing.
        val old = questionPieces.find {
            if (nextQuestion != null) {
                it.pieceId == nextQuestion.pieceId
            } else {
                false
            }
        }
        // Each field is copied only when both the incoming value and a matching piece exist; the
        // status is converted from its raw value.
        nextQuestion?.searchStatus?.let { status ->
            if (old != null) old.searchStatus = PiecePosMapper.searchStatusOf(status.value)
        }
        nextQuestion?.subject?.let { subject ->
            if (old != null) old.subject = subject
        }
        nextQuestion?.department?.let { department ->
            if (old != null) old.department = department
        }
        nextQuestion?.correctContent?.let { correctContent ->
            if (old != null) old.correctContent = correctContent
        }
        // Runs even when nothing matched; the method then returns -1 because indexOf finds no
        // piece.
        refreshOverallState()
        return questionPieces.indexOf(old)
    }

    /**
     * Conversation when the schema says so, QuestionSearch otherwise, including a null schema; a
     * thrown exception falls back to Conversation. Whichever value comes first is cached.
     */
    fun resultPageType(): ResultPageType {
        cachedResultPageType?.let { return it }
        return try {
            (if (pageSchema?.resultPageType == PageCorrectActivitySchemaModel.ResultPageType.Conversation) ResultPageType.Conversation else ResultPageType.QuestionSearch).also {
                cachedResultPageType = it
            }
        } catch (e: Exception) {
            ALog.e("WholeQuestionSolution", e)
            ResultPageType.Conversation.also {
                cachedResultPageType = it
            }
        }
    }

    /**
     * 根据每道题的 status判断
     */
    fun isCorrectionResultReady(): Boolean {
        if (questionPieces.isNotEmpty() && questionPieces.none { it.correctContent?.status == QuestionCorrectStatus.Correcting }) {
            return false
        }
        return questionPieces.any {
            val status = it.correctContent?.status
            status == QuestionCorrectStatus.Right || status == QuestionCorrectStatus.Wrong || status == QuestionCorrectStatus.HalfRight
        }
    }

    /**
     * First sends each piece's once-only loading events, then derives the page state from all
     * piece statuses. Example: [Right, Correcting] gives Correcting, [NoAnswer, NoAnswer] gives
     * NoAnswer, [Right, NoAnswer] gives Finish, and an empty list gives Correcting.
     */
    fun refreshOverallState() {
        questionPieces.forEach { piece ->
            val correctContent = piece.correctContent
            val correctStatus = correctContent?.status
            when {
                correctStatus == null -> Unit
                correctStatus == QuestionCorrectStatus.Correcting -> Unit
                correctStatus == QuestionCorrectStatus.Unknown -> Unit
                else -> {
                    // Only a settled status, one that is not null, Correcting or Unknown, counts
                    // as a loaded result.
                    logCorrectionResultLoading(piece)
                }
            }
            when {
                // Details count as loaded only when the piece flags a reason and the reason text
                // is not empty.
                piece.correctContent?.hasCorrectReason == true
                        && !piece.correctContent?.correctReason.isNullOrEmpty() -> {
                    logCorrectionDetailsLoading(piece)
                }
                else -> Unit
            }
            when {
                piece.inWrongBook == true -> Unit
                else -> {

                }
            }

        }

        // A piece with no correct content falls to Finish unless some piece is Correcting or all
        // are NoAnswer.
        val newState = when {
            questionPieces.isEmpty() -> OverallCorrectState.Correcting
            questionPieces.any { it.correctContent?.status == QuestionCorrectStatus.Correcting } -> OverallCorrectState.Correcting
            questionPieces.all { it.correctContent?.status == QuestionCorrectStatus.NoAnswer } -> OverallCorrectState.NoAnswer
            else -> OverallCorrectState.Finish
        }
        overallState = newState
        stateChanged.postValue(true)
    }

    //<editor-fold desc="页面埋点">
    fun reportItemShow(params: Map<String, Any?>, context: Context?) {
        val json = JSONObject()
        reportSearchParams(json, null, null, null)
        params.forEach { (key, value) -> json.put(key, value) }
        EventTracker.report("item_show", json, context = context)
    }

    /**
     * The caller's button_type is passed to the shared params as text; caller params are then
     * written over the shared ones.
     */
    fun reportButtonClick(params: Map<String, Any?>, context: Context?) {
        val json = JSONObject()
        reportSearchParams(json, params["button_type"]?.toString(), null, null)
        params.forEach { (key, value) -> json.put(key, value) }
        EventTracker.report("click_button", json, context = context)
    }
    //</editor-fold>

    //<editor-fold desc="数据埋点">
    private fun logCorrectionResultLoading(piece: QuestionPiece?) {
        if (piece == null) return
        if (loggedLoadingPieceIds.contains(piece.pieceId)) return
        loggedLoadingPieceIds.add(piece.pieceId)
        val jsonObject = buildPieceLog(piece).apply {
            put("loading_type", "correction_result_loading")
        }
        ClickEventReporter.report("loading_page", jsonObject)
    }

    /**
     * Reports the time passed in; question_type follows the current piece rather than searchId's
     * piece.
     */
    fun logLoadingTime(
        correctStatus: String?,
        loadingTime: Long?,
        searchId: Long?
    ) {
        ClickEventReporter.report(
            "loading_time",
            JSONObject().apply {
                put("page_name", "homework_correction_result")
                put("sub_page_name", getSubpageName(searchId))
                put(
                    "photo_enter_method",
                    photoEnterMethod
                )
                put("photo_uuid", photoUuid)
                put("query_id", detectionId)
                put("search_num", questionPieces.size)
                put("question_type", "non_oral_questions".let { type ->
                    if (questionPieces.find { it.pieceId == getCurrentPieceId() }?.searchType == QuestionSearchType.MentalCalculation) "oral_question" else type
                })
                put("search_id", searchId)
                put("search_type", "correction_result")
                put("loading_type", "real_correction_details_loading")
                put("loading_time", loadingTime)
                put("loading_style", "segment_loading")
                put("correct_status", correctStatus)
            })
    }

    /**
     * Sent as a loading_time event, once per piece id.
     */
    private fun logCorrectionDetailsLoading(piece: QuestionPiece?) {
        if (piece == null) return
        if (loggedDetailPieceIds.contains(piece.pieceId)) return
        loggedDetailPieceIds.add(piece.pieceId)
        val jsonObject = buildPieceLog(piece).apply {
            put("loading_type", "correction_details_loading")
        }
        ClickEventReporter.report("loading_time", jsonObject)
    }

    private fun buildPieceLog(piece: QuestionPiece): JSONObject {
        // Measured from startTime set in initViewModelData and sent as text. Example: startTime
        // 10000 and now 13500 give "3500".
        val loadingTime = System.currentTimeMillis() - startTime
        val jsonObject = JSONObject()
        jsonObject.put("page_name", "homework_correction_result")
        jsonObject.put("photo_enter_method", photoEnterMethod)
        jsonObject.put("photo_uuid", photoUuid)
        jsonObject.put("query_id", detectionId)
        jsonObject.put("search_num", questionPieces.size)
        jsonObject.put("search_id", piece.pieceId)
        jsonObject.put("correct_status", piece.correctContent?.status?.value)
        jsonObject.put("photo_search_subject", piece.subject.value)
        jsonObject.put("photo_search_grade", piece.department.value)
        jsonObject.put("loading_time", loadingTime.toString())
        jsonObject.put("has_been_background", if (hasBeenBackground) 1 else 0)
        jsonObject.put("question_type", "non_oral_questions".let { type ->
            if (piece.searchType == QuestionSearchType.MentalCalculation) "oral_question" else type
        })
        jsonObject.put("search_type", "correction_result")
        jsonObject.put("loading_style", "segment_loading")
        jsonObject.put("sub_page_name", getSubpageName(piece.pieceId))
        return jsonObject
    }
    /**
     * Null when no held piece has this id.
     */
    fun conversationIdOf(pieceId: Long): Long? = questionPieces.find { it.pieceId == pieceId }?.conversationId
    //</editor-fold>

    companion object
}
