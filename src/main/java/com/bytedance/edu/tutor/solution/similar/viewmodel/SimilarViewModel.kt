/*
 * Keeps the state of a page of similar questions and passes events between its parts through
 * shared flows. Questions from the scheme fill an insertion-ordered map keyed by similarId, and a
 * clamped currentIndex picks the current entry, whose fields feed every tracking event. A
 * detection-question request is sent, and its response is reduced to a loading state and then to a
 * SimilarLoadingStatus handed to the caller's callback. Loading data for each question is saved
 * under a key built from its similarId and reasoning type, and is re-emitted only when it changes.
 * initScheme must run before tracking or index use, because schemeSource is lateinit and the index
 * clamp depends on the map size.
 */
package com.bytedance.edu.tutor.solution.similar.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.json.putAll
import com.bytedance.edu.tutor.solution.loading.Answered
import com.bytedance.edu.tutor.solution.loading.LimitReached
import com.bytedance.edu.tutor.solution.loading.NoSolution
import com.bytedance.edu.tutor.solution.loading.Retry
import com.bytedance.edu.tutor.solution.loading.ServiceErrorType
import com.bytedance.edu.tutor.solution.loading.LoadingStatus2 as SolutionLoadingState
import com.bytedance.edu.tutor.solution.similar.GetOrCreateEvent
import com.bytedance.edu.tutor.solution.similar.IMEBottomChangeData
import com.bytedance.edu.tutor.solution.similar.InputIMEventData
import com.bytedance.edu.tutor.solution.similar.SimilarInputAreaEvent
import com.bytedance.edu.tutor.solution.similar.SimilarLoadingData
import com.bytedance.edu.tutor.solution.similar.SimilarLoadingStatus
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeData
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeOperateData
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeOperateType
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTypeLoadingResult
import com.bytedance.edu.tutor.solution.similar.scheme.SchemeSource
import com.bytedance.edu.tutor.solution.similar.scheme.SolutionInfo
import com.bytedance.edu.tutor.solution.similar.scheme.addEmptyPiece
import com.bytedance.edu.tutor.solution.similar.scheme.getEnterFrom
import com.bytedance.edu.tutor.solution.similar.scheme.getFromResultId
import com.bytedance.edu.tutor.solution.similar.scheme.getFromSearchId
import com.bytedance.edu.tutor.solution.similar.scheme.getIndex
import com.bytedance.edu.tutor.solution.similar.scheme.getSimilarList
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog

import hippo.api.turing.question_search.detection.kotlin.CertifyStatusType
import hippo.api.turing.question_search.detection.kotlin.GetOrCreateDetectionQuestionRequest
import hippo.api.turing.question_search.detection.kotlin.GetOrCreateDetectionQuestionResponse
import hippo.api.turing.question_search.detection.kotlin.OperationType
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.api.turing.question_search.detection.kotlin.ResultPageType
import hippo.turing.question_search.api.QuestionSearchApiService

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.flow.MutableSharedFlow

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class SimilarViewModel : ViewModel() {

    /*
      SimilarViewModel - 不跟数据挂钩的存储位置，以及通信数据
     */

    // 当前进度条坐标，默认0
    var currentIndex: Int = 0
        set(value) {
            // 不能超过总长度
            val safeIndex = min(max(0, value), solutionInfos.size)
            // The requested value is first clamped to the range 0..solutionInfos.size, so with
            // three questions a set of -2 becomes 0. A set that lands on the stored value returns
            // here without logging or emitting.
            if (safeIndex == field) {
                // 没有变化
                return
            }
            // Logs the raw requested value, not the clamped one that is stored.
            ALog.i(TAG, "currentIndex set: $value, old: $field.")
            field = safeIndex
            // The emit runs in a coroutine on viewModelScope so the setter never suspends.
            // Collectors receive the clamped value after the setter has returned, and if nobody
            // collects currentIndexFlow the value is lost, because the flow keeps no replay.
            viewModelScope.safeLaunch {
                currentIndexFlow.emit(safeIndex)
            }
        }
    // 相似题数据，key为similarId
    val solutionInfos = mutableMapOf<Long, SolutionInfo>()
    // 不同数据请求状态数据存放
    private val loadingDataMap = hashMapOf<String, SimilarLoadingData>()

    // 基本页面数据

    // scheme传入的原始数据
    lateinit var schemeSource: SchemeSource

    // 通信
    val currentIndexFlow = MutableSharedFlow<Int>()
    /**
     * These flows, like currentIndexFlow, use the default MutableSharedFlow settings, with no
     * replay and no buffer. A collector that subscribes late misses earlier events, and emit
     * suspends until the current collectors take the value.
     */
    val imeBottomChangeFlow = MutableSharedFlow<IMEBottomChangeData>()
    val imeVisibleFlow = MutableSharedFlow<Boolean>()
    val inputEnableChangeFlow = MutableSharedFlow<Boolean>()
    val inputIMEventFlow = MutableSharedFlow<InputIMEventData>()
    val getOrCreateEventFlow = MutableSharedFlow<GetOrCreateEvent>()

    companion object {
        private const val TAG = "[similar_page][SimilarViewModel]"
    }

    /**
     * Walks the map's entries in insertion order, which mutableMapOf keeps, and returns the entry
     * at currentIndex. It returns null when the map is empty or the index is past the last entry.
     */
    fun getCurrentEntry(): MutableMap.MutableEntry<Long, SolutionInfo>? {
        return solutionInfos.entries.elementAtOrNull(currentIndex)
    }


    /*
     SimilarViewModel - 相似题数据自管理
     */
    // solutionInfos是一个按插入顺序排列的map，key是similarId，value是SolutionInfo


    fun initScheme(scheme: SchemeSource) {
        // Set first because commonParams and the track methods read it. The map is not cleared, so
        // a second call adds to the existing entries.
        schemeSource = scheme
        // Items whose similarId is null are skipped entirely. A repeated similarId replaces the
        // stored value but keeps the first item's position in the iteration order.
        scheme.getSimilarList().forEach { info ->
            // 使用 similar_question_record_id 当key
            info.similarId?.let {
                ALog.i("[similar_page]", "do init and plus piece. info:$info")
                info.addEmptyPiece()
                ALog.i("[similar_page]", "do init and plus piece success. info:$info")
                solutionInfos[it] = info
            }
        }
        // This must run after the map is filled, because the setter clamps against the map size;
        // run earlier, any index would clamp to 0. A negative scheme index becomes 0, and an index
        // of 0 on a fresh model emits nothing, since it equals the stored value.
        currentIndex = max(scheme.getIndex(), 0)
    }

    // getOrCreate 检测题请求
    fun getOrCreateDetectionQuestion(event: GetOrCreateEvent, callback: (SimilarLoadingStatus, GetOrCreateDetectionQuestionResponse?) -> Unit) {
        viewModelApiCall {
            call {
                // userState is null when no AccountService is found. Any state other than PARENT,
                // null included, gives the Student certify status.
                val userState = getService<AccountService>()?.getUserStatus()

                // The request always uses the Get operation and the Conversation result page. Only
                // the detection id, the retry flag and the similar id come from the event.
                val request = GetOrCreateDetectionQuestionRequest(
                    detectionId = event.detectionId,
                    operationType = OperationType.Get,
                    resultPageType = ResultPageType.Conversation,
                    isRetry = event.isRetry,
                    similarQuestionRecordId = event.similarId,
                    certifyStatus = if(userState == UserState.PARENT) CertifyStatusType.Parent else CertifyStatusType.Student
                )

                ALog.e(TAG, "get or create request start. $request.")
                val result = QuestionSearchApiService.getOrCreateDetectionQuestionSync(request)
                // NoSolution and LimitReached become the error that cannot be retried, and Retry
                // becomes the error that can be retried. Answered becomes START_GOC_DONE, and the
                // raw response is passed along in every case.
                val status = when (result.toLoadingStatus()) {
                    NoSolution, LimitReached -> SimilarLoadingStatus.GOC_CONTENT_CAN_NOT_RETRY_ERROR
                    Retry -> SimilarLoadingStatus.GOC_CONTENT_CAN_RETRY_ERROR
                    else -> SimilarLoadingStatus.START_GOC_DONE
                }
                ALog.e(TAG, "get or create request success. $result.")
                callback.invoke(status, result)
            }

            fail {
                // Joins the message with the class and method name of every stack frame into one
                // log string. A null message starts the string empty.
                val errMsg = StringBuilder(it.message ?: "")
                errMsg.append("\n")
                it.stackTrace.forEach { stackTraceElement ->
                    errMsg.append("stackTrace class_name:${stackTraceElement.className}\n")
                        .append("stackTrace method_name:${stackTraceElement.methodName}\n")
                }
                ALog.e(TAG, "get or create request error, $errMsg.", it)
                // 如果获取getOrCreate状态失败，重试按钮一直存在可以点击
                callback.invoke(SimilarLoadingStatus.GOC_CONTENT_CAN_RETRY_ERROR, null)
            }
        }
    }

    // 把errorCode和空结果，整理成Loading状态
    private fun GetOrCreateDetectionQuestionResponse.toLoadingStatus(): SolutionLoadingState {
        // 限流错误码单独返回 LimitReached
        if (statusInfo?.statusCode.toServiceErrorType() == ServiceErrorType.ErrorLimit) {
            return LimitReached
        }

        // The limit check runs before the empty check, so a rate-limited response with no search
        // pieces still yields LimitReached rather than NoSolution.
        if (isEmptyResult()) {
            return NoSolution
        }

        // A null or unlisted status code maps to ElseError and so gives Retry, as does
        // ErrorRetryTab. NoError, ErrorRetryALl, ErrorNoRetry and ErrorNotSolving all give
        // Answered. For example, code 0 with non-empty pieces gives NoError and then Answered.
        return when (statusInfo?.statusCode.toServiceErrorType()) {
            ServiceErrorType.ElseError, ServiceErrorType.ErrorRetryTab -> Retry
            else -> Answered
        }
    }

    private fun GetOrCreateDetectionQuestionResponse.isEmptyResult(): Boolean {
        val hasNoSearchPiece = (statusInfo?.statusCode.toServiceErrorType() == ServiceErrorType.NoContent
                // 截题无结果默认为"无"结果
                || questionSearch?.searchPieces.isNullOrEmpty())

        // Returns true when the status code maps to NoContent or when searchPieces is null or
        // empty, whatever the status code says.
        return (questionSearch?.searchPieces.isNullOrEmpty() || hasNoSearchPiece)
    }

    /**
     * Maps the response status code to a ServiceErrorType. Null and any code not listed fall to
     * ElseError, which toLoadingStatus treats as retryable.
     */
    private fun Int?.toServiceErrorType(): ServiceErrorType {
        return when (this) {
            null -> ServiceErrorType.ElseError
            0 -> ServiceErrorType.NoError
            1010504 -> ServiceErrorType.ErrorRetryALl
            1010503 -> ServiceErrorType.ErrorRetryTab
            1010502 -> ServiceErrorType.NoContent
            1010501 -> ServiceErrorType.ErrorNoRetry
            1010506 -> ServiceErrorType.ErrorNotSolving
            10025 -> ServiceErrorType.ErrorLimit
            else -> ServiceErrorType.ElseError
        }
    }

    /*
      SimilarViewModel - 加载，重试逻辑
     */

    // Loading数据状态

    fun changeAndSaveLoadingStatus(data: SimilarLoadingData) {
        // A missing similarId becomes 0 and a missing reasoning type becomes ReasoningTypeOFF, so
        // all such data share one key.
        val key = keyOf(data.similarId ?: 0L, data.reasoningType ?: ReasoningType.ReasoningTypeOFF)
        // Data is stored and compared only when RichTextChecker.isValidUri accepts the key;
        // otherwise nothing is saved and nothing is emitted.
        val changed = if (RichTextChecker.isValidUri(key)) {
            // The new data is compared with the stored entry before it overwrites it. It is saved
            // even when equal, but loadingDataFlow emits only when it differs, which includes the
            // case where no entry existed.
            val notEq = loadingDataMap[key] != data
            loadingDataMap[key] = data
            ALog.i(TAG, "change loading status key:$key, loadingData:$data.")
            notEq
        } else {
            false
        }
        if (changed) {
            viewModelScope.safeLaunch {
                loadingDataFlow.emit(data)
            }
        }
    }

    /**
     * For example, similarId 42 gives "42_" followed by reasoningType.value.
     * changeAndSaveLoadingStatus and getLoadingStatus both build keys here, so they find each
     * other's entries.
     */
    private fun keyOf(similarId: Long, reasoningType: ReasoningType): String {
        return similarId.toString() + "_" + reasoningType.value
    }

    /**
     * Returns null when nothing has been saved for that similarId and reasoning type.
     */
    fun getLoadingStatus(similarId: Long, reasoningType: ReasoningType): SimilarLoadingStatus? {
        return loadingDataMap[keyOf(similarId, reasoningType)]?.status
    }

    val indexById = mutableMapOf<Long, Int>()

    // 已经完成请求数据的id
    var loadedContentIds = HashSet<Long>()

    /**
     * A plain HashMap, unlike the ConcurrentHashMap used for streamingStatusMap. It is a var, so
     * the whole map can be replaced.
     */
    var statusById = hashMapOf<Long, SimilarLoadingStatus>()

    // similarId对应的流式状态（StreamingStatus的value）
    val streamingStatusMap = ConcurrentHashMap<Long, Int>()

    // 流式请求出错、等待重试的similarId
    val sseErrors = mutableListOf<Long>()

    /**
     * Fed by changeAndSaveLoadingStatus, with one emission for each saved entry that changed.
     */
    val loadingDataFlow = MutableSharedFlow<SimilarLoadingData>()

    // 重试Flow
    val retryFlow = MutableSharedFlow<Unit>()

    // 刷新Flow
    val refreshFlow = MutableSharedFlow<Unit>()

    // 收起加载态Flow
    val dismissFlow = MutableSharedFlow<Unit>()

    /*
* trace上报逻辑
 */

    val loadingTimeOperateFlow = MutableSharedFlow<TraceLoadingTimeOperateData>()

    /**
     * Emits one operate record from viewModelScope. The first time field is always the loadingTime
     * passed in. The second is also loadingTime for START_PAGE and otherwise the wall-clock millis
     * when the record is built, so START_PAGE with 1000 puts 1000 in both fields.
     */
    fun sendLoadingTypeOperateEvent(
        similarId: Long, pieceId: Long, idx: Int, reasoningType: ReasoningType, param: TraceLoadingTimeOperateType, loadingTime: Long,
        traceId: Int = 0,
        loadingContentResult: TraceLoadingTypeLoadingResult = TraceLoadingTypeLoadingResult.SUCCESS,
    ) {
        viewModelScope.safeLaunch {
            loadingTimeOperateFlow.emit(
                TraceLoadingTimeOperateData(
                    similarId,
                    pieceId,
                    idx,
                    reasoningType,
                    loadingTime,
                    if (param == TraceLoadingTimeOperateType.START_PAGE) {
                        // 入参为开始计时，则直接使用传入的loadingTime
                        loadingTime
                    } else {
                        // 其他情况使用当前时间戳
                        System.currentTimeMillis()
                    },
                    param,
                    loadingContentResult
                )
            )
        }
    }

    /*
      SimilarViewModel - tt.track数据分析处理
    */
    fun commonParams(hasBeenBackground: Boolean): Map<String, Any> {
        // Reads currentIndex and the current entry once. If there is no entry, the question fields
        // become the string "null" through the templates. Reading schemeSource throws if
        // initScheme never ran, and is_deep_thought is always false.
        val currentIndex = currentIndex
        val entry = getCurrentEntry()
        return mutableMapOf<String, Any>().apply {
            put("enter_from", schemeSource.getEnterFrom())
            put("search_id", schemeSource.getFromSearchId())
            put("photo_search_result_id", schemeSource.getFromResultId())
            put("similar_question_record_id", "${entry?.value?.similarId}")
            put("similar_search_id", "${entry?.value?.pieceId}")
            put("question_type", "${entry?.value?.questionType}")
            put("is_long_prob", "${entry?.value?.isLongProb}")
            put("idx", currentIndex)
            put("has_been_background", hasBeenBackground)
            put("is_deep_thought", false)
        }
    }

    fun trackClick(extraMap: Map<String, Any>, context: Context, hasBeenBackground: Boolean) {
        val commonParams = commonParams(hasBeenBackground)
        ALog.i(TAG, "track click button event, extraMap:$extraMap, hasBeenBackground:$hasBeenBackground.\ncommonParams:${commonParams.entries.joinToString { "${it.key}_${it.value}" }}")
        val params = JSONObject().apply {
            // extraMap goes into the JSON object first and commonParams second.
            putAll(extraMap)
            putAll(commonParams)
        }
        TutorEventTracker.trackEvent(
            "click_button",
            params,
            context = context
        )
    }

    /**
     * Works the same way as trackClick, but sends item_show and accepts a null context.
     */
    fun trackItemShow(extraMap: Map<String, Any>, context: Context?, hasBeenBackground: Boolean) {
        val commonParams = commonParams(hasBeenBackground)
        ALog.i(TAG, "track item show event, extraMap:$extraMap, hasBeenBackground:$hasBeenBackground.\ncommonParams:${commonParams.entries.joinToString { "${it.key}_${it.value}" }}")
        val params = JSONObject().apply {
            putAll(extraMap)
            putAll(commonParams)
        }
        TutorEventTracker.trackEvent(
            "item_show",
            params,
            context = context
        )
    }

    fun trackLoadingTime(data: TraceLoadingTimeData, context: Context?, hasBeenBackground: Boolean) {
        val commonParams = commonParams(hasBeenBackground)
        val params = JSONObject().apply {
            putAll(commonParams)
            // The loading type and result are sent as their value fields, and page_name repeats
            // the enter_from value.
            put("loading_type", data.loadingType.value)
            put("loading_result", data.loadingResult.value)
            put("loading_time", data.loadingTime)
            put("page_name", schemeSource.getEnterFrom())
        }
        ALog.i(TAG, "track loading time event, hasBeenBackground:$hasBeenBackground.\ncommonParams:${commonParams.entries.joinToString { "${it.key}_${it.value}" }}")
        TutorEventTracker.trackEvent(
            "loading_time",
            params,
            context = context
        )
    }

    /*
      SimilarViewModel - 界面UI更新部分
     */

    val inputAreaEventFlow = MutableSharedFlow<SimilarInputAreaEvent>()
    /**
     * Carries the same event type as inputAreaEventFlow, but as a separate stream, so collectors
     * of one flow do not see emissions on the other.
     */
    val inputAreaFeedbackFlow = MutableSharedFlow<SimilarInputAreaEvent>()

}
