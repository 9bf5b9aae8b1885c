/*
 * Shows the error or retry state for one question piece whose search did not end in a normal
 * solution. The host passes the piece in through bindPiece. When the view is created, the fragment
 * copies its arguments into its QuestionSolutionFragmentViewModel and then lets
 * dealWithSearchStatus pick a loading-view variant from the piece's search status. Retry taps go
 * either to the host activity's retry or to regeneratePiece on PageCorrectingActivity or
 * PageSearchActivity. onResume and onPause flip resumedFlag, and updateFeedbackTracking reports
 * enter and leave events only when the combined visibility actually changes.
 */
package com.bytedance.edu.tutor.solution.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.FeedbackDialog
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.LoadingStage
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.SolutionDepartments
import com.bytedance.edu.tutor.solution.IBaseSolutionActivity
import com.bytedance.edu.tutor.solution.correct.PageCorrectingActivity
import com.bytedance.edu.tutor.solution.entity.SearchResultEntity
import com.bytedance.edu.tutor.solution.loading.LoadingMoreDontKnow
import com.bytedance.edu.tutor.solution.loading.LoadingNoContent
import com.bytedance.edu.tutor.solution.loading.LoadingRetry
import com.bytedance.edu.tutor.solution.loading.ResultAreaLoadingView
import com.bytedance.edu.tutor.solution.search.page.PageSearchActivity
import com.bytedance.edu.tutor.tools.hidden
import com.bytedance.edu.tutor.track.helper.ViewTrackHelper
import com.bytedance.edu.tutor.track.viewmodel.TrackViewModelLazy
import com.bytedance.edu.tutor.utils.TutorLog
import com.bytedance.edu.tutor.view.recyclerview.MultiTypeXAdapter
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.view.applyGuixStyle
import hippo.api.common.question_search_common.kotlin.SearchStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.RenderEngine
import kotlinx.coroutines.launch
import org.json.JSONObject

class SolutionErrorFragment : BaseFragment(), SolutionPieceFragment {

    companion object

    /**
     * The view model is scoped to this fragment's own viewModelStore and carries the fragment's
     * track node. Nothing is created until solutionViewModel is first read.
     */
    private val questionViewModel: Lazy<QuestionSolutionFragmentViewModel> = TrackViewModelLazy(
        QuestionSolutionFragmentViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { this },
        { ViewTrackHelper.trackNodeOf(this) },
        null
    )
    private val solutionViewModel: QuestionSolutionFragmentViewModel
        get() {
            MethodCollector.i(40198)
            val viewModel = questionViewModel.value
            MethodCollector.o(40198)
            return viewModel
        }
    /**
     * Only bindPiece sets this. If it is still null when onViewCreated runs, dealWithSearchStatus
     * falls through to its else branch and shows no error state.
     */
    private var pieceInfo: QuestionPiece? = null
    private var baseViewModel: BaseQuestionViewModel? = null

    /**
     * This default is used until initArguments replaces it with the solution_enter_from argument,
     * when one is present.
     */
    private var enterFrom: String = "photo_search_result"

    override fun getLayoutId(): Int {
        return R.layout.solution_error_fragment_other_area
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment inflates the same layout that getLayoutId returns, with attachToRoot false
        // so the container attaches it.
        return inflater.inflate(getLayoutId(), container, false)?.applyGuixStyle()
    }

    private val resultAdapter = MultiTypeXAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // baseViewModel must be assigned before initArguments, which reads its renderEngine and
        // falls back to Html only when no IBaseSolutionActivity provides one.
        baseViewModel = (activity as? IBaseSolutionActivity)?.getQuestionViewModel()
        initArguments()

        super.onViewCreated(view, savedInstanceState)
        // Status handling runs in a coroutine tied to the view lifecycle, after
        // super.onViewCreated. isRetry is true here, so a Generating piece immediately asks its
        // host activity to regenerate it.
        viewLifecycleOwner.lifecycleScope.launch {
            dealWithSearchStatus(true)
        }
    }

    private var resumedFlag = false

    override fun onResume() {
        super.onResume()
        // The flag is set before updateFeedbackTracking so that resuming can trigger the enter
        // event.
        resumedFlag = true
        updateFeedbackTracking()
        if (!hasResumed) {
            hasResumed = true
        }
        // The loading container is registered again as the host's scrolling child on every resume.
        updateLoadingScrollingChild()
    }

    override fun onPause() {
        super.onPause()
        resumedFlag = false
        updateFeedbackTracking()
    }

    fun currentPieceId(): Long? {
        return pieceInfo?.pieceId
    }

    override fun bindPiece(entity: SearchResultEntity?, piece: QuestionPiece?) {
        this.pieceInfo = piece
    }

    fun updateLoadingScrollingChild() {
        (activity as? IBaseSolutionActivity)?.updateScrollingChild(resultLoadingContainer())
    }

    /**
     * If the bundle exists but a key is missing, getLong and getInt return 0. For example,
     * searchId then becomes 0 rather than null; it is null only when arguments itself is null.
     */
    private fun initArguments() {
        val arguments = arguments
        val solutionSearchId = arguments?.getLong("solution_search_id")
        val subject = arguments?.getInt("solution_department")
        val renderEngine = baseViewModel?.renderEngine ?: RenderEngine.Html
        solutionViewModel.updateRenderEngine(renderEngine)
        solutionViewModel.searchId = solutionSearchId
        solutionViewModel.department = SolutionDepartments.fromValue(
            subject
        )
        solutionViewModel.enterFromType = arguments?.getInt("solution_enter_from_type")
        solutionViewModel.subject = arguments?.getInt("subject")
        enterFrom = arguments?.getString("solution_enter_from") ?: "photo_search_result"
        solutionViewModel.updateEnterFrom(enterFrom)
        // The !! depends on the fragment's view already existing, which holds inside
        // onViewCreated. Calling initArguments any earlier would throw.
        resultLoadingContainer()!!.setSolutionEnterFrom(enterFrom)
    }

    private var isSubPageShown = false

    /**
     * The sub-page counts as shown when the fragment is resumed and the base view model's
     * isCurrentPage is true; a missing view model or value counts as true. Events fire only on a
     * change. For example, resuming while isCurrentPage is false leaves shouldShow false, which
     * equals isSubPageShown, so nothing is reported.
     */
    private fun updateFeedbackTracking() {
        val shouldShow = resumedFlag && (baseViewModel?.isCurrentPage?.value ?: true)
        if (shouldShow != isSubPageShown) {
            isSubPageShown = shouldShow
            if (shouldShow) {
                val params = JSONObject()
                baseViewModel?.fillTrackParams(params, result_id = solutionViewModel.searchItemResult?.resultId, piece_id = pieceInfo?.pieceId)
                // correct_status is added only to the enter event, and it falls back to Unknown
                // when the piece has no correction content.
                params.put("correct_status", (pieceInfo?.correctContent?.status ?: QuestionCorrectStatus.Unknown).value)
                FeedbackDialog.reportEvent("enter_sub_page", params, context = context)
            } else {
                val params = JSONObject()
                baseViewModel?.fillTrackParams(params, result_id = solutionViewModel.searchItemResult?.resultId, piece_id = pieceInfo?.pieceId)
                FeedbackDialog.reportEvent("leave_sub_page", params, context = context)
            }
        }
    }

    private var hasResumed: Boolean = false

    /**
     * Each failure branch hides the container and then shows a variant with its own retry action.
     * NotAIProblemSolving and NoContent retry through the host activity, while LLMErr and Unknown
     * regenerate only this piece. Generating leaves the views alone and regenerates only when
     * isRetry is true.
     */
    fun dealWithSearchStatus(isRetry: Boolean) {
        TutorLog.info("触发 dealWithSearchStatus ===============  pieceInfo?.searchStatus = ${pieceInfo?.searchStatus}")

        when (pieceInfo?.searchStatus) {
            SearchStatus.Generating -> {
                if (isRetry) {
                    regenerateSearchPiece(currentPieceId())
                }
                // The Generating case reports the same fail_overall_retry stage whether or not a
                // regeneration was requested.
                baseViewModel?.reportLoadingStage(LoadingStage.RESULT_ID_LOAD, eventType = "fail_overall_retry")
            }
            SearchStatus.NotAIProblemSolving -> {
                resultLoadingContainer()?.hidden()

                resultLoadingContainer()?.showLoading(LoadingMoreDontKnow) { retryFromActivity() }
                baseViewModel?.reportLoadingStage(LoadingStage.RESULT_ID_LOAD, eventType = "intention_recognition_error", result_id = baseViewModel?.currentSearchResult()?.searchItemResult?.resultId)
            }
            SearchStatus.NoContent -> {
                resultLoadingContainer()?.hidden()
                resultLoadingContainer()?.showLoading(LoadingNoContent) { retryFromActivity() }
                baseViewModel?.reportLoadingStage(LoadingStage.RESULT_ID_LOAD, eventType = "fail_not_retry")
            }
            SearchStatus.LLMErr, SearchStatus.Unknown -> {
                TutorLog.debug("result_loading_container = ${resultLoadingContainer()}")
                resultLoadingContainer()?.hidden()
                resultLoadingContainer()?.showLoading(LoadingRetry) { regenerateSearchPiece(currentPieceId()) }
                baseViewModel?.reportLoadingStage(LoadingStage.RESULT_ID_LOAD, eventType = "fail_overall_retry")
            }
            else -> {
                TutorLog.warn("SolutionErrorFragment 走到了正常的状态， ${pieceInfo?.pieceId}")
            }
        }
    }

    /**
     * The container is looked up on every call. It is null before the view exists or after it is
     * destroyed, and then each ?. call in this class does nothing.
     */
    private fun resultLoadingContainer(): ResultAreaLoadingView? = view?.findViewById(R.id.result_loading_container)

    /**
     * The host is checked through context rather than activity. Any host other than the two
     * activity types is ignored without logging, and a null pieceId is passed on unchanged.
     */
    fun regenerateSearchPiece(pieceId: Long?) {
        val activity = context
        if (activity is PageCorrectingActivity) { // 页面矫正搜索的容器
            TutorLog.info("触发 regenerateSearchPiece ===============  PageCorrectingActivity, pieceId = $pieceId")
            activity.regeneratePiece(pieceId)
        } else if (activity is PageSearchActivity) { // 图片搜题
            TutorLog.info("触发 regenerateSearchPiece ===============  PageSearchActivity, pieceId = $pieceId")
            activity.regeneratePiece(pieceId)
        }
    }

    /**
     * Nothing happens when the fragment is detached or its activity does not implement
     * IBaseSolutionActivity.
     */
    fun retryFromActivity() {
        (activity as? IBaseSolutionActivity)?.retry()
    }
}
