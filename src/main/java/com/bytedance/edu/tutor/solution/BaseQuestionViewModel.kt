/*
 * Holds the state of a question-search result page: the detected question pieces, each piece's
 * result entities and which result is selected, and the LiveData and flows the page observes.
 * generateSearchPiece asks the server to build or rebuild a piece, merges the answer into
 * questionPieces, picks a default result index and rebuilds that piece's entry in
 * searchResultItemMap. loadResults and setResultIndex later adjust the same two maps. Most
 * lookups, such as ids, sub page names and report fields, use the piece at currentPieceIndex when
 * no piece id is given. Tracking calls funnel through collectBaseParams, which builds the common
 * event fields from this shared state, while subclasses supply the page name and how a piece or
 * result item is found.
 */
package com.bytedance.edu.tutor.solution

import android.content.Context
import android.graphics.Rect
import android.net.Uri

import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData

import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.feedback.CommonFeedbackConfig
import com.bytedance.edu.tutor.feedback.FeedbackCache
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.im.business.qaChat.QAChatItem
import com.bytedance.edu.tutor.im.business.qaChat.QAChatMessage
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntity
import com.bytedance.edu.tutor.utils.AppLogger
import com.bytedance.edu.tutor.json.putAll
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.solution.jsb.ContentHeightChanged
import com.bytedance.edu.tutor.solution.tracker.QuestionLoadTracker
import com.bytedance.edu.tutor.solution.entity.ImageWrapper
import com.bytedance.edu.tutor.solution.entity.ImageType
import com.bytedance.edu.tutor.solution.entity.QuestionEntity
import com.bytedance.edu.tutor.solution.fragment.RegenerateType
import com.bytedance.edu.tutor.solution.loading.LoadingStatus2
import com.bytedance.edu.tutor.solution.loading.ServiceErrorType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BackgroundPhotoType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.isNone
import com.bytedance.edu.tutor.utils.EduLogger
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.ixlaren.photo.util.postMain
import com.bytedance.news.common.service.manager.lookup.ServiceLocator
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.GetQuestionSearchFeedbackConfRequest
import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.toast.ToastManager
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ss.android.agilelogger.ALog

import hippo.turing.question_search.api.QuestionSearchApiService
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.biz.kotlin.EntranceType
import hippo.api.ai_tutor.biz.kotlin.QABizParams
import hippo.api.ai_tutor.biz.kotlin.ReferPart
import hippo.api.common.question_search_common.kotlin.FaqQuestion
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.common.question_search_common.kotlin.SearchItemResult
import hippo.api.common.question_search_common.kotlin.Wiki
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.GenSearchPieceRequest
import hippo.api.turing.question_search.detection.kotlin.OperationType
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.RenderEngine
import hippo.api.turing.question_search.detection.kotlin.ResultPageType
import hippo.api.turing.question_search.detection.kotlin.RetryInfo
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_register.kotlin.BehaviorType
import hippo.api.turing.user_register.kotlin.RecordUserBehaviorRequest

import java.io.File
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow

import org.json.JSONObject

/**
 * 包含获取标记目标题目和搜题结果的核心方法
 * */
abstract class BaseQuestionViewModel : AbsQuestionSolutionViewModel(), QuestionLoadTracker {
    /**
     * Chooses the search_type value in collectBaseParams and is sent as page_enter_type when
     * opening similar questions; null falls into the correction_result branch.
     */
    open val detectionType: DetectionType? = null
    /**
     * Time from the last reported stage to ANALYSIS_START, kept until the next ANALYSIS_LOAD
     * report uses it and resets it to 0.
     */
    private var responseTime = 0L
    var singleTriggerWhole = 0
    var relatedId: Long? = null
    var singleSearchType: String? = null
    var itemResource: String? = null
    var imageInfo: Image? = null
    /**
     * Detection id: sent with every GenSearchPieceRequest, reported as query_id, and used as the
     * business id in reportBehavior.
     */
    var queryId = 0L
    var resultStartTime = 0L
    /**
     * Start of the stage being timed; reportLoading moves it to now after each reported stage, so
     * each duration runs from the previous report.
     */
    var loadingStartTime = 0L
    /**
     * Start time used only for the RESULT_PAGE_SHOW stage.
     */
    var stageStartTime = 0L
    var photoUuid: String? = null
    var hasImageUploaded = false
    var isChangeItem = false
    var pieceStartTime = 0L
    /**
     * Index into questionPieces; an index out of range makes getCurrentPieceId return 0.
     */
    var currentPieceIndex = 0
    /**
     * For mental-calculation pieces, getSubpageName shows this count plus one as the result
     * number.
     */
    var mentalCalculationCount = 0
    var hasBeenBackground = false
    /** When the photo was taken, from the page's scheme; 0 when unknown. */
    var timestampForPhoto = 0L
    /**
     * Reported as is_retry; this class only ever sets it to true, in regeneratePiece.
     */
    var isRetry = false
    /**
     * Conflated, so a slow receiver only sees the most recent piece index, not every one sent.
     */
    val pieceIndexChannel = Channel<Int>(Channel.CONFLATED)
    var photoEnterMethod = "other"
    var backgroundPhotoType: BackgroundPhotoType = BackgroundPhotoType.None
    var operationType: OperationType = OperationType.Unknown
    var renderEngine = RenderEngine.Html
    var highlightRects = mutableListOf<Rect>()
    var selectedIndex = MutableLiveData(0)
    val loadingState = MutableLiveData<LoadingStatus2>()
    /**
     * Result entities per piece id, rebuilt whole by generateSearchPiece and loadResults.
     */
    val searchResultItemMap = ConcurrentHashMap<Long, List<QuestionEntity>>()
    val questionPieces = mutableListOf<QuestionPiece>()
    /**
     * Selected result position per piece id; setResultIndex keeps it within that piece's
     * searchResults or falls back to 0.
     */
    val pieceResultIndexMap = mutableMapOf<Long, Int>()
    val messageLiveData = MutableLiveData<String>()
    val loadingVisibleLiveData = MutableLiveData<Boolean>()
    val imageLiveData = MutableLiveData<ImageWrapper>()
    val similarResultLiveData = MutableLiveData<ContentHeightChanged>()
    val canLoadMoreLiveData = MutableLiveData(true)
    val showErrorLiveData = MutableLiveData(false)
    /**
     * Emptied by clearCachedState, together with loadedPieceIds.
     */
    private val loadedIndexes = mutableSetOf<Int>()
    private val loadedPieceIds = mutableSetOf<Long>()
    /**
     * Filled by putDelegate; a second delegate for the same index replaces the first.
     */
    private val delegateMap = mutableMapOf<Int, () -> Boolean>()
    val regenerateLiveData = MutableLiveData<Pair<QuestionPiece, RegenerateType>>()
    /**
     * Each flow can hold up to 20 values for slow collectors before emit suspends; with no
     * collector, values are dropped.
     */
    val qaChatFlow = MutableSharedFlow<QAChatItem>(extraBufferCapacity = 20)
    val chatItemFlow = MutableSharedFlow<QAChatMessage>(extraBufferCapacity = 20)
    val chatAnswerFlow = MutableSharedFlow<QAChatMessage>(extraBufferCapacity = 20)
    val chatTipFlow = MutableSharedFlow<QAChatMessage>(extraBufferCapacity = 20)
    val messageFlow = MutableSharedFlow<String>(extraBufferCapacity = 20)
    val pieceIds = mutableListOf<Long>()
    val canInputFlow = MutableSharedFlow<CanInputModel>(extraBufferCapacity = 20)
    val pieceCompletedMap = HashMap<Long, Boolean>()
    val pieceCompletedLiveData = MutableLiveData<Pair<Long, Boolean>>()
    /** Set when the page starts to finish, before its activity goes away. */
    val pageFinishing = MutableLiveData(false)

    /**
     * Both helpers resolve the piece through the subclass's getTargetPiece and give null when it
     * finds none.
     */
    fun getSubjectOf(pieceId: Long?) = getTargetPiece(pieceId)?.subject

    fun getDepartmentOf(pieceId: Long?) = getTargetPiece(pieceId)?.department

    /**
     * Callers get the updated local piece in onSuccess, or null when the call fails or the
     * returned piece is not in questionPieces.
     */
    open fun generateSearchPiece(pieceId: Long?, newContent: SearchContent?, isUpload: Boolean?, retryInfo: RetryInfo?, onSuccess: (QuestionPiece?) -> Unit) {
        // Without content or a piece id no request is made and onSuccess is never called.
        newContent ?: return
        pieceId ?: return
        val req = GenSearchPieceRequest(queryId, pieceId, newContent, null, resultPageType = ResultPageType.Conversation, retryInfo = retryInfo)
        viewModelApiCall {
            onRequest {
                ProgressTimer.mark("submit-photo-for-single-question", "genSearchPiece开始")
                val rsp = QuestionSearchApiService.genSearchPieceSync(req)
                ProgressTimer.mark("submit-photo-for-single-question", "genSearchPiece完成")
                val targetPiece = rsp.searchPiece
                // The returned piece is matched by its own id and merged into the existing object,
                // so other references to that piece see the update.
                val theSinglePiece = questionPieces.find { it.pieceId == targetPiece.pieceId }
                theSinglePiece?.let { theSinglePiece.updatePiece(targetPiece) }
                val resultCount = theSinglePiece?.searchResults?.size ?: 0
                // The default selection is the second result when there are at least two, else the
                // first; a piece that was not found leaves the index map as it is.
                setResultIndex(theSinglePiece?.pieceId, if (resultCount > 1) 1 else 0)
                // Results carry their own conversation ids; with no searchResults, one entity is
                // built from the first result id and the piece's conversation id, which may both
                // be null.
                val targetSearchItemList = theSinglePiece?.searchResults?.map {
                    val resultId = it.resultId
                    val conversationId = it.conversationId
                    QuestionEntity(SearchItemResult(resultId = resultId, conversationId = conversationId))
                }
                    ?: run {
                        val resultId = theSinglePiece?.resultIds?.getOrNull(0)
                        val conversationId = theSinglePiece?.conversationId
                        listOf(QuestionEntity(SearchItemResult(resultId = resultId, conversationId = conversationId)))
                    }
                // Stored under the requested piece id, not the id in the response.
                searchResultItemMap[pieceId] = targetSearchItemList
                onSuccess.invoke(theSinglePiece)
            }
            // The failure is shown to the user as a toast, and onSuccess still runs with null so
            // the caller can end its loading state.
            onError {
                it: Throwable ->
                ToastManager.show("网络异常，请稍后重试")
                onSuccess.invoke(null)
                EduLogger.error("generateSearchPiece error", it.message ?: "")
            }
        }
    }

    /**
     * Forgets which pieces and indexes were loaded, before the detection or a piece's results are
     * fetched again.
     */
    fun clearCachedState() {
        loadedIndexes.clear()
        loadedPieceIds.clear()
    }

    /**
     * Rebuilds a piece's result list from the given result ids, in their order, and selects the
     * first; null ids leave the list as it is.
     */
    fun loadResults(pieceId: Long, resultIds: List<Long>?) {
        resultIds ?: return
        // Example: ids [7, 9] give two entities in that order, and the selection moves to result
        // 7.
        searchResultItemMap[pieceId] = resultIds.map { QuestionEntity(SearchItemResult(resultId = it)) }
        setResultIndex(pieceId, 0)
    }

    /**
     * Applies the same default as generateSearchPiece to every piece: a piece with 3 results gets
     * index 1, one with 1 or no results gets 0.
     */
    fun resetResultIndexes() {
        questionPieces.forEach {
            val index = it.searchResults?.size ?: 0 > 1
            pieceResultIndexMap[it.pieceId] = if (index) 1 else 0
        }
    }

    /**
     * A null id, null index, or a piece getTargetPiece cannot find leaves the map unchanged.
     */
    fun setResultIndex(pieceId: Long?, index: Int?) {
        index ?: return
        pieceId ?: return
        val piece = getTargetPiece(pieceId) ?: return
        val results = piece.searchResults
        val maxCount = results?.size ?: 0
        // Example: with 3 results, index 2 is kept but index 5 becomes 0; with no results any
        // index becomes 0.
        pieceResultIndexMap[pieceId] = if (index < maxCount) index else 0
    }

    /**
     * Fills eventParams with the optional button type and the base fields of the result item the
     * subclass resolves for pieceId.
     */
    override fun reportSearchParams(
            eventParams: JSONObject,
            buttonType: String?,
            pieceId: Long?,
            resultId: Long?) {
        val resultItem = getTargetResultItem(pieceId)
        putButtonTypeParams(eventParams, buttonType, resultItem?.searchItemResult, resultId)
    }

    /**
     * Emits one loading_time event per stage; ANALYSIS_START only records the response time and
     * reports nothing.
     */
    override fun reportLoading(
            stage: LoadingStage,
            loadingResult: String,
            pieceId: Long?,
            loadingTime: Long?,
            characterNum: Int?) {
        val now = System.currentTimeMillis()
        // ANALYSIS_START returns before loadingStartTime moves, so the following ANALYSIS_LOAD is
        // still timed from the earlier stage.
        val startTime = when (stage) {
            LoadingStage.ANALYSIS_START -> {
                responseTime = now - loadingStartTime
                return
            }
            LoadingStage.RESULT_PAGE_SHOW -> stageStartTime
            else -> loadingStartTime
        }
        // An explicit loadingTime wins; otherwise, for example, a start of 1000 and now of 1800
        // gives 800 ms.
        val costTime = loadingTime ?: (now - startTime)
        loadingStartTime = now
        val json = JSONObject()
        json.put("photo_uuid", photoUuid)
        val loadingType = when (stage) {
            LoadingStage.RESULT_PAGE_SHOW -> "result_show"
            LoadingStage.PIECE_ID_LOAD -> "item_id_loading"
            LoadingStage.RESULT_ID_LOAD -> "result_id_loading"
            LoadingStage.ANSWER_LOAD -> "result_loading"
            LoadingStage.ANALYSIS_LOAD -> "analysis_loading"
            LoadingStage.RECOMMEND_LOAD -> "recommend_question_loading"
            LoadingStage.GUIDE_EXPLAIN_SHOW -> "guided_explanation_entrance_loading"
            else -> "other_loading"
        }
        json.put("loading_type", loadingType)
        json.put("is_retry", isRetry)
        json.put("is_change_item", isChangeItem)
        json.put("loading_result", loadingResult)
        json.put("loading_time", costTime)
        // Analysis reports use streaming_loading only when an ANALYSIS_START came before;
        // responseTime is then cleared for the next analysis.
        if (stage == LoadingStage.ANALYSIS_LOAD) {
            json.put("character_num", characterNum ?: getTargetResultItem(pieceId)?.searchItemResult?.answerAnalysis?.length)
            json.put("loading_style", if (responseTime == 0L) "segment_loading" else "streaming_loading")
            json.put("response_time", responseTime.toString())
            responseTime = 0L
        } else if (stage == LoadingStage.PIECE_ID_LOAD) {
            // Set before the check below, so it updates even when the event is not sent.
            pieceStartTime = System.currentTimeMillis()
        }
        // 题目尚未确定时，不上报 id 加载成功的事件
        if (json.get("loading_result") == "success" &&
            listOf(LoadingStage.PIECE_ID_LOAD, LoadingStage.RESULT_ID_LOAD).contains(stage) &&
            getCurrentPieceId() <= 0L
        ) {
            return
        }
        // No piece id is passed on here, so sub_page_name always describes the current piece.
        putButtonTypeParams(json, null, getTargetResultItem(pieceId)?.searchItemResult)
        EventTracker.report("loading_time", json)
    }

    /**
     * Loads the configs for the six listed feedback kinds into FeedbackCache, then starts the
     * common feedback config request; a failure is only logged.
     */
    open fun getFeedConfig() {
        viewModelApiCall {
            onRequest {
                val rsp = QuestionSearchApiService.getQuestionSearchFeedbackConfSync(
                    GetQuestionSearchFeedbackConfRequest(
                        listOf(
                            FeedbackType.Question,
                            FeedbackType.Analysis,
                            FeedbackType.Wiki,
                            FeedbackType.CorrectAnalysis,
                            FeedbackType.Conversation,
                            FeedbackType.ReAnswer
                        )
                    )
                )
                FeedbackCache.setFeedbackConfigs(rsp.feedbackConfig)
                CommonFeedbackConfig.requestFeedbackConfig()
            }
            onError {
                it: Throwable ->
                ALog.e("BaseQuestionViewModel get_feed_config", it.message)
            }
        }
    }

    /**
     * The button type is added only when it is not null or empty; the other fields come from
     * collectBaseParams.
     */
    private fun putButtonTypeParams(
            json: JSONObject,
            buttonType: String?,
            result: SearchItemResult?,
            pieceId: Long? = null) {
        if (!buttonType.isNullOrEmpty()) {
            json.put("button_type", buttonType)
        }
        putItemParams(json, result, pieceId)
    }

    private fun putItemParams(json: JSONObject, result: SearchItemResult?, pieceId: Long?) {
        json.putAll(
            collectBaseParams(
                result, pieceId
            )
        )
    }

    /**
     * The default ArrayMap does not keep insertion order; getReportParams passes a LinkedHashMap
     * so its fields stay in the order they are added.
     */
    private fun collectBaseParams(
        result: SearchItemResult?,
        pieceId: Long?,
        map: MutableMap<String, Any> = ArrayMap()
        ): MutableMap<String, Any> {
        map["has_been_background"] = hasBeenBackground
        map["page_name"] = getPageName()
        map["sub_page_name"] = getSubpageName(pieceId)
        map["photo_enter_method"] = photoEnterMethod
        map["query_id"] = queryId
        // search_id always uses the current piece, even when pieceId names another one.
        map["search_id"] = getCurrentPieceId().toString()
        if (!photoUuid.isNullOrEmpty()) {
            map["photo_uuid"] = photoUuid!!
        }
        map["photo_search_result_id"] = result?.resultId?.toString() ?: ""
        map["item_id"] = result?.itemId?.toString() ?: ""
        // Single-question search uses singleSearchType when set and falls back to the configured
        // search type.
        map["search_type"] = when (detectionType) {
            DetectionType.SimilarQuestion -> ""
            DetectionType.SingleQuestion -> singleSearchType ?: PhotoSearchConfig.getSearchType()
            DetectionType.MultiQuestion -> "whole_page"
            else -> "correction_result"
        }
        map["search_num"] = questionPieces.size
        // question_type is also taken from the current piece, not from pieceId.
        val questionType = questionPieces.find {
            it.pieceId == getCurrentPieceId()
        }?.searchType.let {
            if (it == QuestionSearchType.MentalCalculation) {
                "oral_question"
            } else {
                "non_oral_questions"
            }
        }
        map["question_type"] = questionType
        // Subject and grade are -1 when the piece or its value is unknown.
        map["photo_search_subject"] = getSubjectOf(pieceId)?.value ?: -1
        map["photo_search_grade"] = getDepartmentOf(pieceId)?.value ?: -1

        map["if_single_trigger_whole"] = singleTriggerWhole
        map["related_id"] = relatedId ?: 0L
        result?.let {
            map["approve_answer"] = result.hasQaEntrance.toString()
        }
        // 1 when the background photo type is anything other than none.
        map["if_image_distortion_corrected"] = if (!isNone(backgroundPhotoType)) 1 else 0
        if (itemResource != null) {
            map["item_resource"] = itemResource!!
        }
        return map
    }

    abstract fun getPageName(): String

    /**
     * 0 when there are no pieces or currentPieceIndex is out of range.
     */
    fun getCurrentPieceId(): Long {
        val piece = questionPieces.getOrNull(currentPieceIndex)
        return piece?.pieceId ?: 0L
    }

    open fun getCurrentConversationId(pieceId: Long? = null): Long {
        return questionPieces.getOrNull(currentPieceIndex)?.conversationId ?: 0L
    }

    /**
     * Builds names such as question2 or question2_result3 from the piece's position and its
     * selected result; an unknown piece gives question1.
     */
    open fun getSubpageName(pieceId: Long? = null): String {
        var index = 0
        val pid = pieceId ?: getCurrentPieceId()
        val piece = questionPieces.find { it.pieceId == pid } ?: return "question1"
        index = questionPieces.indexOf(piece)
        // Result numbers are 1-based: selected index 2 gives result3, and a piece with no entry in
        // the index map gives null.
        var resultIndex = when (piece.searchType) {
            QuestionSearchType.MentalCalculation -> mentalCalculationCount + 1
            else -> pieceResultIndexMap[pid]?.plus(1)
        }
        // Example for the second piece: mental calculation with count 0 gives question2-result1;
        // otherwise index 0 or no entry gives question2, and index 2 gives question2_result3.
        return if (piece.searchType == QuestionSearchType.MentalCalculation) {
            "question${index + 1}-result${resultIndex}"
        } else {
            if (resultIndex == null || resultIndex == 1) "question${index + 1}" else "question${index + 1}_result${resultIndex}"
        }
    }

    open val qaChatLiveData = MutableLiveData<QAChatEntity>()

    /**
     * Uses the selected index into searchResults; when it has no entry or is out of range, falls
     * back to the piece's first result id, and returns null without a piece.
     */
    fun getCurrentResultId(pieceId: Long? = null): Long? {
        val piece = getTargetPiece(pieceId) ?: return null
        val specialIndex = pieceResultIndexMap[piece.pieceId]
        return if (specialIndex != null) {
            piece.searchResults?.getOrNull(specialIndex)?.resultId ?: piece.resultIds?.firstOrNull()
        } else {
            piece.resultIds?.firstOrNull()
        }
    }

    /**
     * With an id, searches the results of all pieces and returns the first match; without one,
     * returns the current piece's first entity.
     */
    fun findResultItem(id: Long?): QuestionEntity? {
        if (id != null) {
            return searchResultItemMap.values.flatten().find { it.searchItemResult?.resultId == id }
        }
        return searchResultItemMap[getCurrentPieceId()]?.firstOrNull()
    }

    abstract fun getTargetPiece(pieceId: Long? = null): QuestionPiece?

    abstract fun getTargetResultItem(pieceId: Long? = null): QuestionEntity?

    open fun reportClickButton(buttonType: String?, context: Context?) {
        val json = JSONObject()
        reportSearchParams(json, buttonType)
        EventTracker.report("click_button", json, context = context)
    }

    /**
     * Any code not listed, including null, maps to ElseError.
     */
    fun getServiceErrorType(code: Int?): ServiceErrorType {
        return when (code) {
            0 -> ServiceErrorType.NoError
            1010504 -> ServiceErrorType.ErrorRetryALl
            1010503 -> ServiceErrorType.ErrorRetryTab
            1010502 -> ServiceErrorType.NoContent
            1010501 -> ServiceErrorType.ErrorNoRetry
            1010506 -> ServiceErrorType.ErrorNotSolving
            else -> ServiceErrorType.ElseError
        }
    }

    /**
     * 处理日志上报字段
     */
    fun getReportParams(): Map<String, Any> {
        // Uses the current piece's selected result; when there is none, findResultItem falls back
        // to the current piece's first entity.
        val resultId = getCurrentResultId()
        val result = findResultItem(resultId)?.searchItemResult

        return collectBaseParams(result, getCurrentPieceId(), LinkedHashMap())
    }

    /**
     * Result, item and piece ids come from the piece and result the subclass resolves for pieceId;
     * missing department and subject become 0.
     */
    fun collectQABizParams(pieceId: Long? = null,
                           conversationId: Long?,
                           qaChatSource: String?,
                           pageAddType: ReferPart?,
                           entranceType: EntranceType,
                           wikis: List<FaqQuestion>?): QABizParams {
        val target = getTargetResultItem(pieceId)?.searchItemResult
        // isSimilar is true unless the result is marked as original, and also when no result is
        // found.
        val isMachineRead: Boolean = target?.isOrigin ?: false
        val qaBizParams = QABizParams(
            searchId = getTargetPiece(pieceId)?.pieceId,
            resId = getCurrentResultId(pieceId),
            itemId = target?.itemId,
            null,
            false,
            isParentMode = isParentUser(),
            isSimilar = !isMachineRead,
            wikiId = conversationId,
            department = getDepartmentOf(pieceId)?.value ?: 0,
            subject = getSubjectOf(pieceId)?.value ?: 0,
            referContent = qaChatSource,
            recFaqQuestions = wikis,
            referPart = pageAddType?.value,
            entranceType = entranceType.value
        )
        return qaBizParams
    }

    fun buildBizParams(qaBizParams: QABizParams): BizParams {
        // Only a primary-school department selects the primary scene; any other department, or
        // none, selects the middle-school scene.
        val bizScenes = if (getDepartmentOf(qaBizParams.searchId) == Department.Primary) BizScenes.PrimarySchoolQA else BizScenes.MiddleSchoolQA
        // The app id falls back to 0 when the service is missing or its id is not numeric.
        val aid = ServiceLocator.getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L
        val params = BizParams(
            bizAppId = aid,
            bizScenes = bizScenes.value.toLong(),
            qaBizParams = qaBizParams
        )
        return params
    }

    /**
     * True only when the account service exists and reports the parent state.
     */
    fun isParentUser(): Boolean {
        val accountService = ServiceLocator.getService(AccountService::class)
        return accountService?.getUserStatus() == UserState.PARENT
    }


    private val wikiList = mutableListOf<Wiki>()

    private val loadResultLiveData = MutableLiveData<LoadResult>()

    private val wikiLiveData = MutableLiveData<Wiki>()

    private val refreshLiveData = MutableLiveData<Boolean>()



    /**
     * Edits the given piece's search content in place, then regenerates it; regenerateLiveData
     * gets the result only when it succeeds.
     */
    fun regeneratePiece(pieceId: QuestionPiece?, regenerateType: RegenerateType, searchType: SearchContentType?, text: String?, retryInfo: RetryInfo?) {
        // Marked as a retry even when the piece is null and nothing is requested.
        isRetry = true
        val targetQuestion = pieceId ?: return
        // A null text clears the question text to an empty string instead of keeping the old one.
        targetQuestion.searchContent.questionText = text ?: ""
        searchType?.let {
            targetQuestion.searchContent.type = it
        }
        // The callback moves to the main thread before posting, and a failed regeneration posts
        // nothing.
        this.generateSearchPiece(targetQuestion.pieceId, targetQuestion.searchContent, false, retryInfo) { piece ->
            postMain {
                if (piece != null) {
                    regenerateLiveData.postValue(Pair(piece, regenerateType))
                }
            }
        }
    }

    /**
     * Records a user behaviour on this result page, such as leaving it, with the detection id as
     * its business id. A failure is only logged.
     */
    fun reportBehavior(behaviorType: BehaviorType) {
        viewModelApiCall {
            onRequest {
                UserApiService.recordUserBehaviorSync(RecordUserBehaviorRequest(behaviorType, queryId.toString()))
            }
            onError {
                it: Throwable ->
                ALog.e(DEBUG_TAG, "reportBehavior error ${it.message}")
            }
        }
    }

    /**
     * True when there are no pieces, and also when the piece holding this conversation has more
     * than one result; false when no piece holds it.
     */
    fun hasConversation(conversationId: Long): Boolean {
        val piece = questionPieces.find { it.searchResults?.find { it.conversationId == conversationId } != null } ?: if (questionPieces.isEmpty()) {
            return true
        } else {
            return false
        }
        return piece.searchResults?.size ?: 0 > 1
    }

    /**
     * 打开相似题页面，fromType 作为 from_type 参数拼入跳转链接
     */
    fun gotoSimilarQuestion(context: Context, fromType: String, itemNum: Int) {
        // The link uses the current piece and its selected result; subject is 0 when the piece or
        // subject is unknown.
        val searchId = getCurrentPieceId()
        val resultId = getCurrentResultId()
        val subject = getTargetPiece()?.subject?.value ?: 0

        val subPageName = getSubpageName()
        val scheme = "sslocal://webview?hide_nav_bar=1&should_full_screen=1&url=https%3A%2F%2Ftutor-h5.example%2Fedu%2Fturing%2Fwrong-question-book%2Fsimilar-question%2Findex.html" +
            "&need_login=0&enable_prefetch=1&disallow_guest=1&enableSecLink=1&enter_from=${getPageName()}&sub_enter_from=${subPageName}" +
            "&from_type=${fromType}&from_search_id=${searchId}&from_result_id=${resultId}&item_num=${itemNum}&subject=${subject}&page_enter_type=${detectionType?.value}"
        AppLogger.logWithTag(DEBUG_TAG, "gotoSimilar scheme=$scheme")
        SchemeRouter.openScheme(context, scheme)
    }

    fun putDelegate(index: Int, delegate: () -> Boolean) {
        delegateMap.put(index, delegate)
    }

    /**
     * Local images are shown from a file path with the card width; others use the server image
     * with its width-to-height ratio.
     */
    fun postImageValue(type: ImageType, path: String?, cardWidth: Float?) {
        when (type) {
            ImageType.Local -> {
                // A missing card width becomes 0, but a missing path posts nothing and leaves
                // hasImageUploaded unchanged.
                val width = cardWidth ?: 0f
                if (path == null) {
                    return
                }
                val f = File(path)
                imageLiveData.postValue(ImageWrapper(width, Uri.fromFile(f), null, null))
                hasImageUploaded = true
            }
            else -> {
                val width = imageInfo?.width
                val height = imageInfo?.height
                // Without both dimensions nothing is posted.
                if (width == null || height == null) {
                    return
                }
                // Example: an 800 by 600 image gives a ratio of about 1.33.
                val expectRatio = width.toFloat() / height
                imageLiveData.postValue(ImageWrapper(expectRatio, null, imageInfo?.imageUrl, null))
            }
        }
    }

    companion object {
        private const val DEBUG_TAG = "BaseQuestionViewModel"
    }
}
