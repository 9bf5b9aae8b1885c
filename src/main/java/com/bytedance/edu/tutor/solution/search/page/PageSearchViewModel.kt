/*
 * Sets up a photo page-search result screen from its launch parameters, then fetches or creates
 * the detection question and fills the shared state inherited from BaseQuestionViewModel: pieces,
 * rects, per-piece result lists and the loading state. initFromSchema reads the schema's extra
 * params, picks the operation type, seeds rectList and may start a local image load.
 * getOrCreateDetectionQuestion then reads the detectionId and operationType that initFromSchema
 * set. It sends the request, copies the server's pieces, and falls back to server positions for
 * rects. It also loads the network image if none is loaded yet and posts Success or Idle.
 */
package com.bytedance.edu.tutor.solution.search.page

import android.graphics.Rect
import androidx.lifecycle.MutableLiveData
import com.bytedance.apm.ApmReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.feedback.TccConfigReporter
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.gson.GsonHelper
import com.bytedance.edu.tutor.roma.PageSearchActivitySchemaModel
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.PiecePosMapper
import com.bytedance.edu.tutor.solution.entity.ImageType
import com.bytedance.edu.tutor.solution.entity.SearchResultWrapper
import com.bytedance.edu.tutor.solution.loading.LoadingStateError
import com.bytedance.edu.tutor.solution.loading.LoadingStateIdle
import com.bytedance.edu.tutor.solution.loading.LoadingStateLoading
import com.bytedance.edu.tutor.solution.loading.LoadingStateSuccess
import com.bytedance.edu.tutor.solution.loading.ServiceErrorType
import com.bytedance.edu.tutor.utils.AppLogger
import com.bytedance.edu.tutor.utils.EventTracker
import com.bytedance.news.common.service.manager.ext.ServiceManager
import com.google.gson.Gson
import com.ixlaren.photo.crop.HorizontalBoxConverter
import com.ixlaren.photo.crop.PhotoCropStore
import com.ss.android.agilelogger.ALog
import hippo.client.api.question.search.QuestionSearchApi
import hippo.api.common.question_search_common.kotlin.SearchItemResult
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.GetOrCreateDetectionQuestionRequest
import hippo.api.turing.question_search.detection.kotlin.OperationType
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.RenderEngine
import hippo.api.turing.question_search.detection.kotlin.ResultPageType
import org.json.JSONObject

class PageSearchViewModel : BaseQuestionViewModel() {

    private var schemaModel: PageSearchActivitySchemaModel? = null
    private var detectionType: DetectionType = DetectionType.MultiQuestion

    /**
     * Posted true only after a fetch that returned usable pieces; nothing here posts false.
     */
    val searchSuccess = MutableLiveData<Boolean>()

    override fun getDetectionType(): DetectionType = detectionType

    /**
     * With no id, resolves the current piece through getPieceById() and looks up that piece's
     * detection; with an id, looks up the detection directly.
     */
    override fun getDetection(pieceId: Long?): SearchResultWrapper? {
        return if (pieceId == null) findPieceDetection(getPieceById()) else findDetection(pieceId)
    }

    /**
     * A null id falls back to getCurrentPieceId(); returns the first matching piece, or null when
     * none matches.
     */
    override fun getPieceById(pieceId: Long?): QuestionPiece? {
        val id = pieceId ?: getCurrentPieceId()
        return pieces.firstOrNull { it.pieceId == id }
    }

    /**
     * Prefers the conversation of the selected result when pieceResultIndex holds an index for the
     * piece. For example, index 1 with only one search result gives null from getOrNull and falls
     * back to the piece's own conversationId. A missing piece or id yields 0.
     */
    override fun getConversationId(pieceId: Long?): Long {
        val piece = getPieceById(pieceId) ?: return 0
        val index = pieceResultIndex[piece.pieceId]
        if (index != null) {
            return piece.searchResults?.getOrNull(index)?.conversationId ?: piece.conversationId ?: 0
        }
        return piece.conversationId ?: 0
    }


    /**
     * Resets timing and rects, so a repeated call starts from the new schema only.
     */
    fun initFromSchema(schemaModel: PageSearchActivitySchemaModel?) {
        this.schemaModel = schemaModel
        startTime = System.currentTimeMillis()
        lastStartTime = startTime
        rectList.clear()
        detectionId = schemaModel?.detectionId?.toLong() ?: 0L
        imageUuid = schemaModel?.schemaExtraParams?.get("image_uuid")
        photoTimestamp =
            schemaModel?.schemaExtraParams?.get("timestamp_for_photo")?.toLong()
                ?: 0L
        // The first matching branch wins. PhotoSearch always creates. Single creates when no
        // detection id arrived and gets otherwise, so Single with detectionId 42 gives Get. A
        // Conversation result page gets. Anything else upgrades.
        val operationType = when {
            schemaModel?.enterType == PageSearchActivitySchemaModel.EnterType.PhotoSearch -> OperationType.Create
            schemaModel?.enterType == PageSearchActivitySchemaModel.EnterType.Single && detectionId == 0L -> OperationType.Create
            schemaModel?.enterType == PageSearchActivitySchemaModel.EnterType.Single && detectionId != 0L -> OperationType.Get
            schemaModel?.resultPageType == PageSearchActivitySchemaModel.ResultPageType.Conversation -> OperationType.Get
            else -> OperationType.Upgrade.also {
                AppLogger.info("命中 OperationType.Upgrade")
            }
        }

        // Stored in the base class; getOrCreateDetectionQuestion later reads it as operationType.
        updateOperationType(operationType)
        val enterMethod =
            schemaModel?.schemaExtraParams?.get("photo_enter_method_for_tracker")
                ?: "other"
        setEnterMethod(enterMethod)
        val localUri =
            schemaModel?.schemaExtraParams?.get("image_local_file_path")
        ALog.d("SearchPayload", "initViewModelData enterType ${schemaModel?.enterType} localUri $localUri")
        val imageRadio = schemaModel?.schemaExtraParams?.get("image_radio")
        val rectJsonString = schemaModel?.schemaExtraParams?.get("image_rects")
        singleToWhole =
            schemaModel?.schemaExtraParams?.get("single_to_whole")?.toInt() ?: 0
        relatedDetectionId =
            schemaModel?.schemaExtraParams?.get("related_detection_id")?.toLong()
        // A null or empty parse leaves rectList empty, which lets getOrCreateDetectionQuestion
        // fill it from the server's piece positions.
        rectJsonString?.let {
            Gson().fromJson<List<Rect>>(it, RectListTypeToken().type)?.takeIf { it.isNotEmpty() }
                ?.let {
                    rectList.addAll(it)
                }
        }
        if (rectList.isNotEmpty()) {
            refreshRects()
        }

        // The local image loads only when both path and ratio are present. Otherwise the network
        // image is loaded after a successful fetch, provided imageLoaded is still false.
        if (!localUri.isNullOrEmpty() && imageRadio != null) {
            loadImage(ImageType.Local, localUri, imageRadio.toFloat())
        }
    }

    /**
     * sync is passed straight into the request.
     */
    fun getOrCreateDetectionQuestion(sync: Boolean) {
        resetState()
        ALog.e("auto test", "detectionId ${detectionId} ${operationType}")
        // A zero detectionId is reported with a snapshot of PhotoCropStore and the device id, but
        // the request is still sent.
        if (detectionId == 0L) {
            val jsonObject = JSONObject()
            jsonObject.put("PhotoCropData", GsonHelper.toJson(PhotoCropStore))
            jsonObject.put(
                "error_msg",
                "getOrCreateDetectionQuestion error detectionId $detectionId operationType ${operationType} ${
                    GsonHelper.toJson(
                        PhotoCropStore
                    )
                }"
            )
            jsonObject.put(
                "did",
                ServiceManager.getService(AppInfoService::class)?.deviceId
            )
            ApmReporter.reportError("photo_submit_error", jsonObject, null, null)
        }

        // Cleared before the request so pieces and selected indices from an earlier fetch do not
        // mix with the new ones.
        pieces.clear()
        pieceResultIndex.clear()

        loadingState.postValue(LoadingStateLoading)

        val req = GetOrCreateDetectionQuestionRequest(
            detectionId = detectionId,
            operationType = operationType,
            resultPageType = ResultPageType.Conversation,
            sync = sync
        )
        // Only Create requests carry the crop content; Get and Upgrade identify the question by
        // detectionId alone.
        if (req.operationType == OperationType.Create) {
            req.createDetectionContent = PhotoCropStore.getCreateContent()
        }
        // The API call and all state updates run inside the onSuccess block; onError only logs and
        // posts LoadingStateError.
        viewModelApiCall {
            onSuccess {
                EventTracker.track("submit-photo-for-multi-questions", "开始getOrCreate请求")
                EventTracker.track("submit-photo-for-single-question", "getOrCreate开始")
                EventTracker.track("show-multi-questions-number", "getOrCreate开始")
                val res = QuestionSearchApi.getOrCreateDetectionQuestion(req)
                EventTracker.track("submit-photo-for-multi-questions", "完成getOrCreate请求")
                EventTracker.track("submit-photo-for-single-question", "getOrCreate完成")
                EventTracker.track("show-multi-questions-number", "getOrCreate完成")
                // Html is used when the server names no render engine.
                setRenderEngine(res.renderEngineType ?: RenderEngine.Html)
                val search = res.questionSearch
                // Requires at least one piece and a status that does not map to NoContent.
                // Otherwise the state goes Idle and the image load, TCC report and success posts
                // are skipped.
                if (search?.searchPieces?.isNotEmpty() == true && toServiceErrorType(
                        res.statusInfo.statusCode
                    ) != ServiceErrorType.NoContent
                ) { // 有搜题结果结构
                    // Only a positive server id replaces the current one, so the schema's id
                    // survives a zero reply.
                    if (res.detectionInfo.detectionId > 0) {
                        detectionId = res.detectionInfo.detectionId
                    }
                    // Server piece positions become the rects only when the schema supplied none.
                    if (rectList.isEmpty()) {
                        val childRect =
                            search.searchPieces?.map { PiecePosMapper.toRect(it.pos) }
                        if (childRect != null) {
                            rectList.addAll(childRect)
                            refreshRects()
                        }
                    }
                    search.searchPieces?.let { pieces.addAll(it) }
                    refreshPieces()
                    // Each piece's entry is keyed by pieceId. Without searchResults, one wrapper
                    // is built from the first resultId and the piece's conversationId: resultIds
                    // [7, 9] give a single wrapper with resultId 7.
                    search.searchPieces?.forEach { piece ->
                        pieceResultMap[piece.pieceId] = piece.searchResults?.map { item ->
                            SearchResultWrapper(
                                SearchItemResult(
                                    resultId = item.resultId,
                                    conversationId = item.conversationId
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
                } else {
                    loadingState.postValue(LoadingStateIdle)
                    return@onSuccess
                }
                imageList = res.detectionInfo.detectionContent.image?.toList()
                if (!imageLoaded) {
                    loadImage(ImageType.Net, null, null)
                }
                TccConfigReporter.report(res.tccConfig)
                loadingState.postValue(LoadingStateSuccess)
                searchSuccess.postValue(true)
                // For newly created detections, converts the crop store's algorithm boxes to
                // horizontal rects. It logs them and reports them as JSON under the new detection
                // id with the "whole_page" label.
                if (operationType == OperationType.Create) {
                    PhotoCropStore.getCreateContent()
                        ?.algorithmDetectionStrategyTrack?.algorithmPos?.map { box ->
                            HorizontalBoxConverter.convert(box)
                        }?.let { rect ->
                            GsonHelper.toJson(rect)?.let { rectJson ->
                                ALog.d(
                                    "SearchPayload",
                                    "PhotoCropOriginTracker detectionId ${res.detectionInfo.detectionId} Horizon_Rect $rectJson"
                                )
                                reportPhotoCrop(
                                    res.detectionInfo.detectionId.toString(),
                                    rectJson,
                                    "whole_page"
                                )
                            }
                        }
                }
            }
            onError {
                ALog.e("PageSearchViewModel", "getOrCreateDetectionQuestion error:${it.message}")
                loadingState.postValue(LoadingStateError)
            }
        }
    }

    /**
     * Page name passed to the base class.
     */
    override fun getPageName(): String {
        return "photo_search_result"
    }

    companion object
}
