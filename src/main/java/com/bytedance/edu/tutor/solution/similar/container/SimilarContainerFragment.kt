/*
 * Shows one similar-question page inside a paged list. onCreate reads the detection id, similar id
 * and index from the arguments and finds the matching piece in the shared similarViewModel.
 * requestOrShow then either embeds a SimilarChatInsetFragment for an existing search result, or
 * shows a skeleton and emits a GetOrCreateEvent. initData starts four collectors for
 * loading-status changes, dismiss signals, SSE error events and current-index changes, and each
 * filters by this page's similarId or position. The collectors move the loading status through
 * changeLoadingStatus and switch the SimilarLoadingContainer widget between skeleton, retry, empty
 * and hidden, sending a trace event on each outcome.
 */
package com.bytedance.edu.tutor.solution.similar.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.solution.similar.GetOrCreateEvent
import com.bytedance.edu.tutor.solution.similar.SimilarLoadingData
import com.bytedance.edu.tutor.solution.similar.SimilarLoadingStatus
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeOperateType
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTypeLoadingResult
import com.bytedance.edu.tutor.solution.similar.isError
import com.bytedance.edu.tutor.solution.similar.isFinished
import com.bytedance.edu.tutor.solution.similar.isInProgress
import com.bytedance.edu.tutor.solution.similar.isNotRetryable
import com.bytedance.edu.tutor.solution.similar.widget.SimilarLoadingContainer
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SimilarSSEErrorEvent
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.view.wrapWithFixLayout
import com.ss.android.agilelogger.ALog
import hippo.api.common.question_search_common.kotlin.SearchStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceResultContent
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceSearchResult
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.model.model_exercise.kotlin.QuestionSourceType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector

/**
 * One page of the similar-question list. All state it reads, such as solution infos, loading
 * statuses and flows, lives in view models shared with the other pages, so every handler first
 * checks that an event belongs to this page.
 */
class SimilarContainerFragment : BaseSimilarFragment() {

    companion object {

    }

    /**
     * Starts as ReasoningTypeOFF. It picks which of the piece's search results is shown, and it is
     * the key getLoadingStatus falls back to when no type is passed.
     */
    var reasoningType: ReasoningType

    init {
        MethodCollector.i(9320)
        reasoningType = ReasoningType.ReasoningTypeOFF
        MethodCollector.o(9320)
    }

    /**
     * True when resultId is absent from the view model's loadedContentIds. The SSE error handler
     * then only records the status instead of touching the widget.
     */
    fun isNotInList(): Boolean {
        MethodCollector.i(9409)
        val result = !similarViewModel.loadedContentIds.contains(resultId)
        MethodCollector.o(9409)
        return result
    }

    /**
     * Appends reasoningType to the base log info. Every log line in this class ends with this
     * string.
     */
    override fun getLogInfo(): String {
        MethodCollector.i(9440)
        val result = "${super.getLogInfo()}_reasoningType:${reasoningType}"
        MethodCollector.o(9440)
        return result
    }
    override fun getLayoutId(): Int {
        return R.layout.f_similar_container
    }
    /**
     * Inflates the layout without attaching it, because the fragment manager attaches the returned
     * view. The wrapped view, not the inflated one, is what becomes this fragment's view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        MethodCollector.i(9538)
        val view = inflater.inflate(getLayoutId(), container, false)
        val wrappedView = view.wrapWithFixLayout()
        MethodCollector.o(9538)
        return wrappedView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ALog.i("[similar_page][SimilarContainerFragment]", "onCreate start, extraInfo:${getLogInfo()}.")
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to 0 for ids and -1 for the index. With -1, the
        // current-index collector reacts only if the flow emits -1.
        val detectionId = arguments?.getLong("detection_id", 0L) ?: 0L
        similarId = arguments?.getLong("similar_id", 0L) ?: 0L
        position = arguments?.getInt("index", -1) ?: -1
        val solutionInfo = similarViewModel.solutionInfos[similarId]
        // The piece is found by detectionId in the solution info stored under similarId. If either
        // lookup fails, the failure is only logged: onCreate still records the start time and
        // sends the START_PAGE trace event.
        pieceInfo = solutionInfo?.data?.find { it.detectionId == detectionId }
        if (solutionInfo == null || pieceInfo == null) {
            ALog.i(
                "[similar_page][SimilarContainerFragment]",
                "onCreate error, data not contains similarId:${similarId},detectionId:${detectionId}."
            )
        } else {
            ALog.i("[similar_page][SimilarContainerFragment]", "onCreate end, extraInfo:${getLogInfo()}.")
        }
        // This timestamp is passed to every later trace event and to the inset fragment's
        // arguments, so loading durations are measured from this point.
        pageStartTime = System.currentTimeMillis()
        similarViewModel.sendLoadingTypeOperateEvent(
            detectionId,
            pieceId,
            position,
            reasoningType,
            TraceLoadingTimeOperateType.START_PAGE,
            pageStartTime
        )
    }

    /**
     * Once the views exist, requestOrShow can place either the skeleton or the inset fragment in
     * them.
     */
    override fun initViews() {
        ALog.i("[similar_page][SimilarContainerFragment]", "initView start, extraInfo:${getLogInfo()}.")
        super.initViews()
        requestOrShow()
        ALog.i("[similar_page][SimilarContainerFragment]", "initView end, extraInfo:${getLogInfo()}.")
    }

    /**
     * Each collector runs on the main dispatcher in lifecycleScope, so it stops when the fragment
     * is destroyed. All four must run on main because they change views.
     */
    override fun initData() {
        ALog.i("[similar_page][SimilarContainerFragment]", "initObservers start, extraInfo:${getLogInfo()}.")
        ViewModelUtil.safeLaunch(lifecycleScope, Dispatchers.Main) {
            similarViewModel.loadingDataFlow.collect(object : FlowCollector<SimilarLoadingData> {
                override suspend fun emit(it: SimilarLoadingData) {
                    // loadingDataFlow is shared by all pages, so events with a null or different
                    // similarId are ignored.
                    if (it.similarId == null || it.similarId != similarId) {
                        ALog.i(
                            "[similar_page][SimilarContainerFragment]",
                            "similar loading status change, but not match, it:${it}, extraInfo:${getLogInfo()}."
                        )
                        return
                    }
                    ALog.i("[similar_page][SimilarContainerFragment]", "similar loading status change, it:${it}, extraInfo:${getLogInfo()}.")
                    // Errors show the empty state when not retryable and the retry state
                    // otherwise. FINISH-like statuses dismiss the loading widget. START_GOC_DONE
                    // re-runs requestOrShow so that a search result now present on pieceInfo gets
                    // shown. Any other status is only logged.
                    if (it.status.isError()) {
                        if (it.status.isNotRetryable()) {
                            showLoadingEmpty()
                        } else {
                            showLoadingRetry()
                        }
                    } else if (it.status.isFinished()) {
                        dismissLoading()
                    } else if (it.status == SimilarLoadingStatus.START_GOC_DONE) {
                        requestOrShow()
                    } else {
                        ALog.i(
                            "[similar_page][SimilarContainerFragment]",
                            "similar loading status change, but is error status, it:${it}, extraInfo:${getLogInfo()}."
                        )
                    }
                }
            })
        }
        ViewModelUtil.safeLaunch(lifecycleScope, Dispatchers.Main) {
            // dismissFlow carries no id, so every page receives it. dismissLoading returns early
            // on pages whose status is not in progress.
            similarViewModel.dismissFlow.collect(object : FlowCollector<Unit> {
                override suspend fun emit(it: Unit) {
                    ALog.i("[similar_page][SimilarContainerFragment]", "try dismiss loading, it:${it}, extraInfo:${getLogInfo()}.")
                    dismissLoading()
                }
            })
        }
        // 处理网络错误事件
        ViewModelUtil.safeLaunch(lifecycleScope, Dispatchers.Main) {
            streamingViewModel.similarErrorEventFlow.collect(object : FlowCollector<SimilarSSEErrorEvent?> {
                override suspend fun emit(it: SimilarSSEErrorEvent?) {
                    // Null events, and events for another similarId, are skipped.
                    if (it?.similarId == null || it.similarId != similarId) {
                        ALog.i(
                            "[similar_page][SimilarContainerFragment]",
                            "receive sseErrorEvent event, resultId not match, it:$it, extraInfo:${getLogInfo()}."
                        )
                        return
                    }
                    val nextStatus = if (it.canRetry) {
                        SimilarLoadingStatus.SSE_CONTENT_CAN_RETRY_ERROR
                    } else {
                        SimilarLoadingStatus.SSE_CONTENT_CAN_NOT_RETRY_ERROR
                    }
                    // When this page's result is not in the loaded list, the status is only stored
                    // in statusById under resultId. The page's widget and its status through
                    // changeLoadingStatus are left untouched.
                    if (isNotInList()) {
                        ALog.i(
                            "[similar_page][SimilarContainerFragment]",
                            "sseErrorEvent showHideWidget return, receive loading status:$nextStatus, extraInfo:${getLogInfo()}."
                        )
                        similarViewModel.statusById[resultId] = nextStatus
                        return
                    }
                    ALog.i("[similar_page][SimilarContainerFragment]", "sseErrorEvent can retry:${it.canRetry}, extraInfo:${getLogInfo()}.")
                    if (it.canRetry) {
                        showLoadingRetry()
                    } else {
                        showLoadingEmpty()
                    }
                    // The status is changed after the widget is switched. A later retry tap then
                    // finds SSE_CONTENT_CAN_RETRY_ERROR in autoJudgeRequest.
                    changeLoadingStatus(nextStatus)
                }
            })
        }
        ViewModelUtil.safeLaunch(lifecycleScope, Dispatchers.Main) {
            // Only the page whose position equals the emitted index reacts. For example, an
            // emitted 2 runs autoJudgeRequest only in the fragment created with index 2.
            similarViewModel.currentIndexFlow.collect(object : FlowCollector<Int> {
                override suspend fun emit(it: Int) {
                    if (it == position) {
                        ALog.i("[similar_page][SimilarContainerFragment]", "indexChangeEvent it:$it, extraInfo:${getLogInfo()}.")
                        autoJudgeRequest()
                    } else {
                        ALog.i("[similar_page][SimilarContainerFragment]", "indexChangeEvent return position not match position:${position}, it:$it, extraInfo:${getLogInfo()}.")
                    }
                }
            })
        }
        ALog.i("[similar_page][SimilarContainerFragment]", "initObservers end, extraInfo:${getLogInfo()}.")
    }

    override fun onResume() {
        ALog.i("[similar_page][SimilarContainerFragment]", "onResume start, extraInfo:${getLogInfo()}.")
        super.onResume()
        ALog.i("[similar_page][SimilarContainerFragment]", "onResume end, extraInfo:${getLogInfo()}.")
    }

    override fun onPause() {
        ALog.i("[similar_page][SimilarContainerFragment]", "onPause start, extraInfo:${getLogInfo()}.")
        super.onPause()
        ALog.i("[similar_page][SimilarContainerFragment]", "onPause end, extraInfo:${getLogInfo()}.")
    }

    override fun onStop() {
        ALog.i("[similar_page][SimilarContainerFragment]", "onStop start, extraInfo:${getLogInfo()}.")
        super.onStop()
        ALog.i("[similar_page][SimilarContainerFragment]", "onStop end, extraInfo:${getLogInfo()}.")
    }

    override fun onDestroyView() {
        ALog.i("[similar_page][SimilarContainerFragment]", "onDestroyView start, extraInfo:${getLogInfo()}.")
        super.onDestroyView()
        ALog.i("[similar_page][SimilarContainerFragment]", "onDestroyView end, extraInfo:${getLogInfo()}.")
    }

    /**
     * Chooses the next step from the current loading status. START_GOC_DONE, or a retry after
     * SSE_CONTENT_CAN_RETRY_ERROR, resets the status to START_GOC_DONE and starts the SSE request.
     * A status still in progress, or a retry after GOC_CONTENT_CAN_RETRY_ERROR, goes back through
     * requestOrShow with isRetry passed on. Anything else goes to dismissLoading.
     */
    fun autoJudgeRequest(isRetry: Boolean = false) {
        ALog.i("[similar_page][SimilarContainerFragment]", "autoJudgeRequest fromRetry:$isRetry, extraInfo:${getLogInfo()}.")
        val loadingStatus = getLoadingStatus()
        if (loadingStatus == SimilarLoadingStatus.START_GOC_DONE || (isRetry && loadingStatus == SimilarLoadingStatus.SSE_CONTENT_CAN_RETRY_ERROR)) {
            // 如果goc状态为完成，代表我在针对Goc结果返回，如果是戛然而止可以重试，也要进行点击处理
            changeLoadingStatus(SimilarLoadingStatus.START_GOC_DONE, reasoningType)
            doSSERequest()
        } else if (loadingStatus?.isInProgress() == true || (isRetry && loadingStatus == SimilarLoadingStatus.GOC_CONTENT_CAN_RETRY_ERROR)) {
            // 如果自动判定请求没有结束或者点击重试
            requestOrShow(isRetry)
        } else {
            dismissLoading()
        }
    }

    /**
     * The only place a GetOrCreateEvent is emitted in this class. isRetry is forwarded into that
     * event.
     */
    private fun requestOrShow(isRetry: Boolean = false) {
        // For the WrongBookOriginal source no request is made. The first piece of this similar id
        // gets one made-up search result with status StreamReady, reasoning OFF and an empty
        // content object, and the inset fragment is built right away.
        if (similarViewModel.solutionInfos[similarId]?.questionSourceType == QuestionSourceType.WrongBookOriginal.value) {
            // 如果是原题，则直接做虚拟结果
            ALog.i("[similar_page][SimilarContainerFragment]", "requestOrShow do request, source = WrongBookOriginal")
            // A request already in progress is not started twice.
            if (getLoadingStatus()?.isInProgress() == true) {
                // 如果正在请求Get Or Create，则直接返回
                ALog.i(
                    "[similar_page][SimilarContainerFragment]",
                    "current is in request get or create return, extraInfo:${getLogInfo()}."
                )
                return
            }
            changeLoadingStatus(SimilarLoadingStatus.START_GOC_DONE, reasoningType)
            // This uses the first piece of the solution info, not pieceInfo, so it only matches
            // when that first piece is this page's piece.
            val targetPiece = similarViewModel.solutionInfos[similarId]?.data?.firstOrNull()
            targetPiece?.searchResults = listOf(
                QuestionPieceSearchResult(similarId, SearchStatus.StreamReady, null, null, ReasoningType.ReasoningTypeOFF, 1L, QuestionPieceResultContent())
            )
            buildInsetFragment()
            return
        }
        // Picks the search result matching this page's reasoningType. buildInsetFragment later
        // relies on this field.
        searchResult = pieceInfo?.searchResults?.find { it.reasoningType == reasoningType }
        if (searchResult == null) {
            ALog.i("[similar_page][SimilarContainerFragment]", "requestOrShow do request, extraInfo:${getLogInfo()}.")
            // The guard runs before the status is set to START. Without it, index changes or
            // START_GOC_DONE events arriving during a request would send duplicate
            // GetOrCreateEvents.
            if (getLoadingStatus()?.isInProgress() == true) {
                // 如果正在请求Get Or Create，则直接返回
                ALog.i(
                    "[similar_page][SimilarContainerFragment]",
                    "current is in request get or create return, extraInfo:${getLogInfo()}."
                )
                return
            } else {
                changeLoadingStatus(SimilarLoadingStatus.START, reasoningType)
            }
            showSkeleton()
            // emit suspends, so the event is sent from a coroutine in lifecycleScope rather than
            // inline.
            ViewModelUtil.safeLaunch(lifecycleScope) {
                similarViewModel.getOrCreateEventFlow.emit(
                    GetOrCreateEvent(
                        detectionId,
                        pieceId,
                        similarId,
                        position,
                        reasoningType,
                        isRetry
                    )
                )
            }
        } else {
            ALog.i(
                "[similar_page][SimilarContainerFragment]",
                "requestOrShow show chat inset fragment, extraInfo:${getLogInfo()}."
            )
            buildInsetFragment()
        }
    }

    private fun buildInsetFragment() {
        ALog.i("[similar_page][SimilarContainerFragment]", "build similar inset fragment start, pieceId:${pieceId}.")
        // A SimilarQuestion page without a search result cannot show content. It is marked as a
        // non-retryable GOC error and shows the empty state.
        if (similarViewModel.solutionInfos[similarId]?.questionSourceType == QuestionSourceType.SimilarQuestion.value && searchResult == null) {
            ALog.i(
                "[similar_page][SimilarContainerFragment]",
                "build similar inset fragment error. searchResult is null, extraInfo:${getLogInfo()}."
            )
            changeLoadingStatus(SimilarLoadingStatus.GOC_CONTENT_CAN_NOT_RETRY_ERROR, reasoningType)
            showLoadingEmpty()
            return
        }
        // The child reads these argument keys; the page start time lets it continue the same
        // timing trace.
        val fragment = SimilarChatInsetFragment()
        setReportDelegate(fragment)
        val bundle = Bundle().apply {
            putLong("detection_id", detectionId)
            putLong("piece_id", pieceId)
            putLong("result_id", resultId)
            putLong("similar_id", similarId)
            putLong("page_start_time_stamp", pageStartTime)
            putInt("index", position)
        }
        fragment.arguments = bundle
        // replace swaps out any earlier inset fragment in the container instead of stacking
        // another one. commitNowAllowingStateLoss applies the change synchronously and does not
        // throw after state is saved.
        childFragmentManager.beginTransaction()
            .replace(R.id.wl, fragment, resultId.toString()).commitNowAllowingStateLoss()
        ALog.i("[similar_page][SimilarContainerFragment]", "build similar inset fragment end, extraInfo:${getLogInfo()}.")
    }

    /**
     * The widget is null once the view is gone, but the FAIL_NOT_RETRY trace event is sent either
     * way.
     */
    fun showLoadingEmpty() {
        ALog.i("[similar_page][SimilarContainerFragment]", "show loading empty, extraInfo:${getLogInfo()}.")
        val widget = view?.findViewById<SimilarLoadingContainer>(R.id.app)
        widget?.showCannotSolve()
        widget?.show()
        similarViewModel.sendLoadingTypeOperateEvent(
            detectionId,
            pieceId,
            position,
            reasoningType,
            TraceLoadingTimeOperateType.PAGE_ERROR,
            pageStartTime,
            loadingContentResult = TraceLoadingTypeLoadingResult.FAIL_NOT_RETRY
        )
    }

    /**
     * The retry callback sends a PAGE_RELOAD trace event and calls autoJudgeRequest(true), the
     * only call in this class that passes isRetry as true. Showing the retry state itself sends a
     * FAIL_OVER_ALL_RETRY error event.
     */
    fun showLoadingRetry() {
        ALog.i("[similar_page][SimilarContainerFragment]", "show loading retry, extraInfo:${getLogInfo()}.")
        val widget = view?.findViewById<SimilarLoadingContainer>(R.id.app)
        widget?.showErrorWithRetry {
            similarViewModel.sendLoadingTypeOperateEvent(
                detectionId,
                pieceId,
                position,
                reasoningType,
                TraceLoadingTimeOperateType.PAGE_RELOAD,
                pageStartTime
            )
            autoJudgeRequest(true)
        }
        widget?.show()
        similarViewModel.sendLoadingTypeOperateEvent(
            detectionId,
            pieceId,
            position,
            reasoningType,
            TraceLoadingTimeOperateType.PAGE_ERROR,
            pageStartTime,
            loadingContentResult = TraceLoadingTypeLoadingResult.FAIL_OVER_ALL_RETRY
        )
    }

    /**
     * Only switches the widget to its loading look. The status change to START happens in
     * requestOrShow.
     */
    private fun showSkeleton() {
        ALog.i("[similar_page][SimilarContainerFragment]", "show skeleton, extraInfo:${getLogInfo()}.")
        val widget = view?.findViewById<SimilarLoadingContainer>(R.id.app)
        widget?.showLoading()
        widget?.show()
    }

    fun dismissLoading() {
        // Only acts while the status is in progress. Repeated dismiss signals after the status
        // becomes FINISH only log and send no further success events.
        if (getLoadingStatus()?.isInProgress() != true) {
            ALog.i(
                "[similar_page][SimilarContainerFragment]",
                "try dismiss loading error, is not in loading start, extraInfo:${getLogInfo()}."
            )
            return
        }
        ALog.i("[similar_page][SimilarContainerFragment]", "dismiss loading, extraInfo:${getLogInfo()}.")
        // The content is switched in before the container is hidden, so the next show starts from
        // the content state.
        view?.findViewById<SimilarLoadingContainer>(R.id.app)?.apply {
            showContent()
            hide()
        }
        changeLoadingStatus(SimilarLoadingStatus.FINISH, reasoningType)
        similarViewModel.sendLoadingTypeOperateEvent(
            detectionId,
            pieceId,
            position,
            reasoningType,
            TraceLoadingTimeOperateType.PAGE_SUCCESS,
            pageStartTime,
            loadingContentResult = TraceLoadingTypeLoadingResult.SUCCESS
        )
    }

    /**
     * A null type falls back to this page's reasoningType, so calls without a type read the status
     * for the reasoning mode this page shows.
     */
    override fun getLoadingStatus(type: ReasoningType?): SimilarLoadingStatus? {
        return super.getLoadingStatus(type ?: reasoningType)
    }
}
