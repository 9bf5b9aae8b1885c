/*
 * Base for the fragments of the similar-question pages. Each holds the piece, the search result
 * and the similarId of one page, and shares activity-scoped SimilarViewModel, BaseSolutionVM and
 * StreamingVM instances with the other fragments of the same activity. Once pieceInfo and
 * searchResult are set, doSSERequest emits a start event on the streaming VM. changeLoadingStatus
 * and getLoadingStatus write and read this page's loading state in SimilarViewModel by similarId
 * and reasoning type. Views found by id are cached until the view is destroyed.
 */
package com.bytedance.edu.tutor.solution.similar.container

import android.view.View

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.solution.similar.SimilarLoadingData
import com.bytedance.edu.tutor.solution.similar.SimilarLoadingStatus
import com.bytedance.edu.tutor.solution.similar.viewmodel.SimilarViewModel
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SSEStartEvent
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingVM
import com.edu.ev.latex.android.markdown.LatexFeatureFlags
import com.ixlaren.photo.util.postMainDelayed
import com.ss.android.agilelogger.ALog

import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceSearchResult
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.model.model_exercise.kotlin.QuestionSourceType

abstract class BaseSimilarFragment: BaseFragment() {

    /**
     * The owner is the host activity, so every fragment of the pager gets the same instance rather
     * than one of its own.
     */
    protected val similarViewModel by viewModels<SimilarViewModel>({requireActivity()})

    protected val solutionViewModel by viewModels<BaseSolutionVM>({requireActivity()})

    protected val streamingViewModel by viewModels<StreamingVM>({ requireActivity() })

    /**
     * SolutionInfo的similarId.
     */
    var similarId = 0L

    var pieceInfo: QuestionPiece? = null

    var searchResult: QuestionPieceSearchResult? = null

    /**
     * 页面开始的时间戳
     */
    var pageStartTime: Long = 0L

    /**
     * 当前similarFragment的index
     */
    var position = -1

    /**
     * These derived ids fall back to 0, or to null for conversationId, while pieceInfo or
     * searchResult is unset.
     */
    protected val detectionId: Long
        get() = pieceInfo?.detectionId ?: 0L

    protected val pieceId: Long
        get() = pieceInfo?.pieceId ?: 0L

    protected val resultId: Long
        get() = searchResult?.resultId ?: 0L

    protected val conversationId: Long?
        get() = searchResult?.conversationId

    /**
     * The text calls getLoadingStatus with no type, so it reports the status for searchResult's
     * reasoning type, or for ReasoningTypeOFF.
     */
    open fun getLogInfo(): String {
        return "position:$position" +
                "_current:${similarViewModel.currentIndex}" +
                "_detectionId:$detectionId" +
                "_pieceId:$pieceId" +
                "_resultId:$resultId" +
                "_similarId:$similarId" +
                "_conversationId:$conversationId" +
                "_loadingStatus:${getLoadingStatus()}"
    }
    fun doSSERequest() {
        ALog.i(TAG, "doSSERequest extraInfo:${getLogInfo()}.")
        // When the flag is on, a refreshFlow emission is scheduled 2500 ms later. The start event
        // below is still emitted right away in both cases.
        if (LatexFeatureFlags.isOnetexAsyncParseEnabled()) {
            // 延时刷新
            postMainDelayed(2500L, { ViewModelUtil.safeLaunch(lifecycleScope) {
                similarViewModel.refreshFlow.emit(Unit)
            }
            })
        }
        ViewModelUtil.safeLaunch(lifecycleScope) {
            // The event carries this page's resultId and similarId. It is emitted in a coroutine
            // on the fragment's lifecycleScope.
            val sseStartEvent = SSEStartEvent(0L, 0L, resultId = resultId, similarId = similarId)
            streamingViewModel.startEventFlow.emit(sseStartEvent)
        }
    }

    fun changeLoadingStatus(loadingStatus: SimilarLoadingStatus, type: ReasoningType? = null) {
        // Without a piece nothing is saved, because the saved data needs its detection and piece
        // ids. The error is only logged.
        if (pieceInfo == null) {
            ALog.e(TAG, "changeLoadingStatus error, pieceInfo is null.")
            return
        }
        // The reasoning type is chosen in this order: the explicit type, then searchResult's type,
        // then ReasoningTypeOFF.
        similarViewModel.changeAndSaveLoadingStatus(
            SimilarLoadingData(
                similarId = similarId,
                detectionId = detectionId,
                pieceId = pieceId,
                resultId = resultId,
                reasoningType = type ?: (searchResult?.reasoningType ?: ReasoningType.ReasoningTypeOFF),
                position = position,
                status = loadingStatus
            )
        )
    }

    open fun getLoadingStatus(type: ReasoningType? = null): SimilarLoadingStatus? {
        if (pieceInfo != null) {
            // A status is read only if searchResult or type is set, or if the stored
            // SolutionInfo's source is not SimilarQuestion. That includes the case where no
            // SolutionInfo is stored at all. Example: a piece is set, searchResult is null, no
            // type is passed and the stored source is SimilarQuestion, so the result is null.
            return if(searchResult != null || type != null ||
                    similarViewModel.solutionInfos[similarId]?.questionSourceType != QuestionSourceType.SimilarQuestion.value) {
                similarViewModel.getLoadingStatus(
                    similarId = similarId,
                    reasoningType = type ?: (searchResult?.reasoningType ?: ReasoningType.ReasoningTypeOFF)
                )
            } else {
                null
            }
        }
        return null
    }

    override fun findCachedView(id: Int): View? {
        // A missing view is not cached, so a lookup made before the view exists is retried on the
        // next call.
        return viewCache[id] ?: run {
            val view = view?.findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
            view
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after the view is destroyed drops the references to the old view tree, so a
        // recreated view does not get stale entries.
        clearViewCache()
    }

    companion object {
        private const val TAG = "[similar_page][BaseSimilarFragment]"
    }
}
