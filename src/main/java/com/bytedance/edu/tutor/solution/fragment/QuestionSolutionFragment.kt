/*
 * Shows one search result as a scrolling list of solution items, with a loading and error overlay
 * above it that follows the result's loading state. The host calls bindSearchPiece to hand over
 * the result and its question piece, and initArguments then copies those and the fragment
 * arguments into searchViewModel. Loading-state changes arrive as SolutionEventBus events, which
 * are filtered by result id and passed to dispatchLoadingState. That method toggles the overlay,
 * the list and the analysis stream layout that the view binders register, updates the ViewModel
 * and reports the loading stage. The ViewModel's item LiveData is diffed into solutionItems, the
 * list the adapter holds, and the top-level extension functions repeat the same state switch for
 * callers outside the class.
 */
package com.bytedance.edu.tutor.solution.fragment

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.solution.IBaseSolutionActivity
import com.bytedance.edu.tutor.solution.LoadingStage
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.SolutionLogger
import com.bytedance.edu.tutor.solution.displayName
import com.bytedance.edu.tutor.solution.fadeIn
import com.bytedance.edu.tutor.solution.fadeOut
import com.bytedance.edu.tutor.solution.entity.SearchPieceEntity
import com.bytedance.edu.tutor.solution.loading.AnalysisLoadingState
import com.bytedance.edu.tutor.solution.loading.AnalysisNotifyState
import com.bytedance.edu.tutor.solution.loading.AnalysisRefreshState
import com.bytedance.edu.tutor.solution.loading.AnalysisStreamingState
import com.bytedance.edu.tutor.solution.loading.ContinueLoadingState
import com.bytedance.edu.tutor.solution.loading.ErrorLoadingState
import com.bytedance.edu.tutor.solution.loading.HiddenLoadingState
import com.bytedance.edu.tutor.solution.loading.LoadingState
import com.bytedance.edu.tutor.solution.loading.RemainLoadingState
import com.bytedance.edu.tutor.solution.loading.ResultAreaLoadingView
import com.bytedance.edu.tutor.solution.loading.ServiceErrorType
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.stream.StreamStartType
import hippo.api.common.question_search_common.kotlin.SearchItemResult
import hippo.api.turing.question_search.question.kotlin.ItemStreamType
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.account.UserStateObserver
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.SolutionResultCallback
import com.bytedance.edu.tutor.solution.SearchItemParamProvider
import com.bytedance.edu.tutor.solution.departmentOf
import com.bytedance.edu.tutor.solution.loadingStateName
import com.bytedance.edu.tutor.solution.adapter.ExplanationEntranceViewBinder
import com.bytedance.edu.tutor.solution.adapter.ItemScrollListener
import com.bytedance.edu.tutor.solution.adapter.QuestionStemViewBinder
import com.bytedance.edu.tutor.solution.adapter.RegenerateListener
import com.bytedance.edu.tutor.solution.adapter.ParentIdentifyViewBinder
import com.bytedance.edu.tutor.solution.adapter.QuestionCardViewBinder
import com.bytedance.edu.tutor.solution.adapter.QuestionAnswerViewBinder
import com.bytedance.edu.tutor.solution.adapter.TextAnalysisViewBinder
import com.bytedance.edu.tutor.solution.adapter.VideoInfoViewBinder
import com.bytedance.edu.tutor.solution.adapter.SimilarQuestionViewBinder
import com.bytedance.edu.tutor.solution.adapter.RelationalKnowledgeViewBinder
import com.bytedance.edu.tutor.solution.adapter.ItemSourceViewBinder
import com.bytedance.edu.tutor.solution.adapter.FooterViewBinder
import com.bytedance.edu.tutor.solution.adapter.SolutionItemDecoration
import com.bytedance.edu.tutor.solution.entity.ExplanationEntranceWrapper
import com.bytedance.edu.tutor.solution.entity.FooterItemEntity
import com.bytedance.edu.tutor.solution.entity.ItemSourceEntity
import com.bytedance.edu.tutor.solution.entity.ParentIdentifyEntranceEntity
import com.bytedance.edu.tutor.solution.entity.QuestionAnswerEntity
import com.bytedance.edu.tutor.solution.entity.QuestionCardEntity
import com.bytedance.edu.tutor.solution.entity.QuestionStemEntity
import com.bytedance.edu.tutor.solution.entity.RelationalKnowledgeEntity
import com.bytedance.edu.tutor.solution.entity.SimilarQuestionEntity
import com.bytedance.edu.tutor.solution.entity.TextAnalysisEntity
import com.bytedance.edu.tutor.solution.entity.VideoInfoWrapper
import com.bytedance.edu.tutor.solution.entity.Prioritized
import com.bytedance.edu.tutor.solution.loading.NoRetryErrorState
import com.bytedance.edu.tutor.solution.loading.IntentionErrorState
import com.bytedance.edu.tutor.solution.search.single.QuestionSolutionActivity
import com.bytedance.edu.tutor.solution.voice.VoicePlayingManager
import com.bytedance.edu.tutor.tools.findActivity
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.LabelKind
import com.bytedance.rpc.model.kotlin.ResourceType
import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.stream.TutorStreamLayout
import com.edu.tutor.guix.view.wrapRootView
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.hybrid.HybridNavigator
import com.bytedance.edu.tutor.question.WikiEntry as QuestionWiki
import com.bytedance.edu.tutor.track.ext.pageTrackNode
import com.bytedance.edu.tutor.solution.fragment.FeedbackListener
import com.bytedance.edu.tutor.solution.fragment.StreamLayoutRegistry
import com.bytedance.edu.tutor.solution.fragment.PiecePayloadListener
import com.bytedance.edu.tutor.solution.event.SolutionEventListener
import com.bytedance.edu.tutor.solution.event.SolutionEvent
import com.bytedance.edu.tutor.solution.event.SolutionEventBus
import com.bytedance.em.lib.extensions.CoroutineLauncher
import com.bytedance.em.lib.extensions.ThreadHolder
import com.bytedance.news.common.service.manager.ext.getService
import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.common.question_search_common.kotlin.SearchStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Maps the error type and stage to a status string and reports it, with the current result id,
 * through the activity's question ViewModel. Nothing is reported when the activity does not
 * implement IBaseSolutionActivity. Unlike launchLoadingStage, it reports on the caller's thread.
 */
internal fun QuestionSolutionFragment.loadingStageReport(
    errorType: ServiceErrorType?,
    stage: LoadingStage
) {
    // Example: ErrorNoRetry with stage ANALYSIS gives "fail_sensitive", and with RESULT it gives
    // "fail_not_retry". A null error type counts as "success", and any error type not listed here
    // falls through to "fail_tab_retry".
    val status = when {
        errorType == null || errorType == ServiceErrorType.NoError -> {
            "success"
        }
        errorType == ServiceErrorType.ErrorRetryALl -> {
            "fail_overall_retry"
        }
        errorType == ServiceErrorType.ErrorNoRetry -> {
            if (stage == LoadingStage.ANALYSIS) "fail_sensitive" else "fail_not_retry"
        }
        else -> {
            "fail_tab_retry"
        }
    }
    (activity as? IBaseSolutionActivity)?.getQuestionViewModel()?.reportLoadingStage(
        stage,
        status,
        getViewModel().currentResult()?.resultId
    )
}

/**
 * The context parameter is not read. The result is set first and the regenerating flag is cleared
 * last, so the flag only drops once the new search result has reached the ViewModel.
 */
internal fun QuestionSolutionFragment.regenerateSearchPieceUi(
    context: Context,
    searchPiece: SearchPieceEntity?
) {
    setSolutionResult(searchPiece)
    getViewModel().setSearchResult(searchPiece?.searchResult)
    setRegenerating(false)
}

/**
 * Switches on newState to show or hide the overlay and the item list, and most branches report a
 * LoadingStage. A null or unmatched state changes no views but is still logged. It touches views
 * with no thread check, so callers must already be on the main thread.
 */
internal fun QuestionSolutionFragment.applyLoadingState(
    newState: LoadingState?,
    solution: SearchItemResult?,
    errorType: ServiceErrorType?,
    callback: (() -> Unit)?
) {
    when (newState) {
        // Streaming branch: the overlay fades out, the list fades in and the analysis container is
        // hidden before any text goes into the stream layout.
        AnalysisStreamingState -> {
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)
                ?.showState(AnalysisStreamingState)
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.fadeOut()
            view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.fadeIn()
            getStreamContainers()[ItemStreamType.Analysis]?.hide()
            // 解析布局还未创建时，改为更新加载状态
            if (getStreamLayouts()[ItemStreamType.Analysis] == null) {
                // The solution is passed on under ContinueLoadingState rather than the streaming
                // state, because no analysis layout exists yet to stream into.
                getViewModel().updateLoading(solution, ContinueLoadingState)
            } else {
                getStreamLayouts()[ItemStreamType.Analysis]?.run {
                    show()
                    a(StreamStartType.START, "", "analysis")
                    a(solution?.answerAnalysis ?: "", true)
                    SolutionLogger.log("QuestionSolutionFragment", "仅刷新解析文案")
                }
            }
            // 首次加载时上报解析开始阶段
            if (isFirstLoad()) {
                showLoadingStage(LoadingStage.ANALYSIS_START, errorType)
                // Clearing the flag means later streaming updates for the same result skip the
                // ANALYSIS_START report, until AnalysisRefreshState sets the flag again.
                setFirstLoad(false)
            }
        }

        // Finished-analysis branch: the list is shown at once without a fade, and a missing
        // analysis layout simply skips the text update while the ANALYSIS stage is still reported.
        AnalysisLoadingState -> {
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)
                ?.showState(AnalysisLoadingState)
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.fadeOut()
            getStreamContainers()[ItemStreamType.Analysis]?.hide()
            view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.show()
            getStreamLayouts()[ItemStreamType.Analysis]?.run {
                a(StreamStartType.START, "", "analysis")
                a(solution?.answerAnalysis ?: "", true)
                a()
            }
            showLoadingStage(LoadingStage.ANALYSIS, errorType)
        }

        // Only the list is shown here, and the overlay is left as it is. The caller's callback
        // goes to the ViewModel together with the solution.
        AnalysisNotifyState -> {
            view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.show()
            getViewModel().updateLoading(solution, newState, callback)
            showLoadingStage(LoadingStage.ANALYSIS, errorType)
        }

        // The alpha is forced to 1 so the overlay is fully opaque, whatever value an earlier fade
        // left behind.
        HiddenLoadingState -> {
            view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.show()
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.show()
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.alpha = 1.0f
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)
                ?.showState(HiddenLoadingState)
        }

        ContinueLoadingState -> {
            // A null analysis is replaced in place with an empty string. This changes the
            // SearchItemResult object that the caller also holds, before it reaches the ViewModel.
            if (solution?.answerAnalysis == null) {
                solution?.answerAnalysis = ""
            }
            getViewModel().updateLoading(solution, newState)
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.fadeOut()
            showLoadingStage(LoadingStage.RESULT, errorType)
        }

        ErrorLoadingState -> {
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.show()
            // With ErrorNoRetry the overlay's retry action calls notifySolutionReady() and ignores
            // the caller's callback. Any other error type runs that callback, which does nothing
            // when it is null.
            if (errorType == ServiceErrorType.ErrorNoRetry) {
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)
                    ?.showState(
                        ErrorLoadingState,
                        errorType,
                        object : () -> Unit {
                            override fun invoke() {
                                notifySolutionReady()
                            }
                        })
            } else {
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)
                    ?.showState(ErrorLoadingState, errorType, { callback?.invoke() })
            }
            showLoadingStage(LoadingStage.RESULT, errorType)
        }

        // Remaining-content branch: the overlay is hidden, the list shown, the ViewModel updated
        // and the REMAIN stage reported.
        RemainLoadingState -> {
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.hide()
            view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.show()
            getViewModel().updateLoading(solution, newState)
            showLoadingStage(LoadingStage.REMAIN, errorType)
        }

        AnalysisRefreshState -> {
            // Resetting firstLoad makes the next streaming state report ANALYSIS_START again. This
            // branch itself reports no stage.
            setFirstLoad(true)
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.hide()
            view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.show()
            getViewModel().updateLoading(solution, newState)
        }
    }
    // Runs after every branch, including a null state, so each call leaves a log line.
    SolutionLogger.log(
        "QuestionSolutionFragment",
        "resultId:${getViewModel().currentResult()?.resultId};${newState?.displayName} ${newState}错误类型:${errorType}"
    )
}

/**
 * Fragment for one solution page. As TextAnalysisCallback it handles wiki clicks, as
 * StreamLayoutRegistry it stores the stream layouts and animation containers that binders hand
 * over, and as PiecePayloadListener it receives the search piece it shows.
 */
class QuestionSolutionFragment : BaseFragment(), TextAnalysisViewBinder.TextAnalysisCallback,
    StreamLayoutRegistry, PiecePayloadListener {

    /**
     * The activity's shared question ViewModel, set in onViewCreated. Before that, or when the
     * activity is not an IBaseSolutionActivity, it is null, and feedback, regeneration and stage
     * reports through it are skipped.
     */
    private var questionViewModel: BaseQuestionViewModel? = null

    /**
     * 解题结果
     */
    private var resultWrapper: SearchPieceEntity? = null

    /**
     * 解题item
     */
    private var questionPiece: QuestionPiece? = null
    /**
     * Created in setupVoicePlayer during initArguments and passed to the answer and analysis
     * binders in initView. initArguments runs before super.onViewCreated, so it is set before
     * anything the base class does in that call.
     */
    private var voicePlayingManager: VoicePlayingManager? = null
    /**
     * True between onResume and onPause. It makes each enter_sub_page event pair with exactly one
     * leave_sub_page event.
     */
    private var resumed: Boolean = false
    /**
     * Set to true on the first onResume and never cleared.
     */
    private var hasResumed: Boolean = false

    /**
     * Default entry source. It is replaced by the "solution_enter_from" argument in initArguments
     * and then handed to the ViewModel, the overlay and ItemSourceViewBinder.
     */
    private var enterFrom: String = "photo_search_result"

    /**
     * Filled by binders through registerStreamLayout and cleared in onDestroy. A later
     * registration for the same type replaces the earlier one, and only the Analysis entry is read
     * here.
     */
    private val streamLayouts = mutableMapOf<ItemStreamType, TutorStreamLayout>()
    /**
     * Animation containers registered by binders. The Analysis one is hidden as soon as analysis
     * text arrives.
     */
    private val lottieViews = mutableMapOf<ItemStreamType, ViewGroup>()

    // Multi Type Adapter
    private val adapter = MultiTypeAdapter()

    // Flatten Solution Items
    private val solutionItems: ArrayList<Prioritized> = arrayListOf()

    /**
     * Fragment-scoped ViewModel holding the arguments, the current SearchItemResult and the
     * loading state. Its resultId is the key used to filter bus events.
     */
    private val searchViewModel by viewModels<QuestionSolutionFragmentViewModel>()
    /**
     * Makes ANALYSIS_START be reported once per analysis run. It is cleared on the first streaming
     * state and set again by AnalysisRefreshState.
     */
    private var firstLoad = true

    /**
     * Handed to the question stem binder so that binder can ask the list to scroll to one of its
     * positions.
     */
    private val scrollListener = object : ItemScrollListener {
        override fun onScrollTo(position: Int) {
            scrollToPosition(
                position
            )
        }
    }

    /**
     * Registered in initObserver and unregistered in onDestroy. Events are ignored while the
     * fragment is detached or when they belong to another result, so each fragment reacts only to
     * its own result.
     */
    private val eventListener = object : SolutionEventListener<SolutionEvent> {
        override fun onEvent(event: SolutionEvent) {
            if (!isAdded) {
                return
            }
            // Example: an event for resultId 7 reaching a fragment whose result has id 9 is logged
            // and dropped. If both ids are null they compare equal and the event is processed.
            if (event.searchPiece?.searchResult?.resultId != searchViewModel.searchItemResult?.resultId) {
                SolutionLogger.log(
                    "QuestionSolutionFragment",
                    "eventbus过滤 事件id:${event.searchPiece?.searchResult?.resultId}fragment id:${searchViewModel.searchItemResult?.resultId}"
                )
                return
            }
            // A null searchPiece yields a null state, which changes no views and is only logged.
            dispatchLoadingState(
                event.searchPiece?.loadingState,
                event.searchPiece?.searchResult,
                event.searchPiece?.errorType,
                event.searchPiece?.streamType,
                event.searchPiece?.callback
            )
        }
    }

    /**
     * Shared by the answer and analysis binders. Feedback is submitted through the question
     * ViewModel first, then tracked.
     */
    private val feedbackListener = object : FeedbackListener {
        override fun onFeedback(type: FeedbackType, questionId: Long?, labels: List<Int>, anchor: String?) {
            questionViewModel?.submitFeedback(type, questionId, labels, anchor)
            // Only the first label decides the "help" event. For example, labels [Helpful, x] are
            // tracked, while an empty list gives null from firstOrNull and tracks nothing.
            val isFirstLabelHelpful = labels.firstOrNull() == LabelKind.Helpful.value
            if (isFirstLabelHelpful) {
                val params = JSONObject()
                (activity as? IBaseSolutionActivity)?.getQuestionViewModel()?.fillTrackParams(
                    params,
                    "help"
                )
                TutorTracker.track(
                    "click_button",
                    params
                )
            }
        }

        // Cancelling is always tracked, as "cancel_help" for the Helpful label and as
        // "cancel_no_help" for any other label.
        override fun onCancelFeedback(questionId: Long?, labelId: Int) {
            questionViewModel?.cancelFeedback(questionId)
            val isFirstLabelHelpful = labelId == LabelKind.Helpful.value
            val eventName = if (isFirstLabelHelpful) "cancel_help" else "cancel_no_help"
            val params = JSONObject()
            (activity as? IBaseSolutionActivity)?.getQuestionViewModel()?.fillTrackParams(
                params,
                eventName
            )
            TutorTracker.track(
                "click_button",
                params
            )
        }

        // Lets binders add the page's common tracking fields to the parameters of their own
        // events.
        override fun appendTrackParams(params: JSONObject, value: String?) {
            (activity as? IBaseSolutionActivity)?.getQuestionViewModel()?.fillTrackParams(
                params,
                value
            )
        }
    }

    private val regenerateListener = object : RegenerateListener {
        // A null question_text means only the content type changed; a non-null value replaces the
        // recognised question text. Both regenerate without the fixed stem.
        override fun onRegenerate(type: SearchContentType, question_text: String?) {
            searchWithContent(type, question_text, false)
            SolutionLogger.log("QuestionSolutionFragment", "regenerate type:${if (question_text == null) "主动LLM解题" else "OCR修改"}")
        }
    }

    private val userStateObserver = object : UserStateObserver {
        // Only the switch to PARENT is handled. It pushes resultWrapper's result and loading state
        // into searchViewModel again.
        override fun onUserStateChanged(state: UserState) {
            if (state == UserState.PARENT) {
                notifySolutionReady(resultWrapper)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lambda passed to attach supplies tracking parameters for each search item, using the
        // nearest provider that can be found.
        searchViewModel.attach(this) { searchItem ->
            // 向上查找提供埋点参数的父Fragment，找不到时使用Activity
            val provider = if (isAdded) {
                // Walks up the parent fragments until one implements SearchItemParamProvider, and
                // falls back to the activity. When the fragment is detached or no provider exists,
                // an empty map is used.
                var owner: Fragment? = parentFragment
                while (owner != null && owner !is SearchItemParamProvider) {
                    owner = owner.parentFragment
                }
                (owner as SearchItemParamProvider?) ?: (activity as? SearchItemParamProvider)
            } else {
                null
            }
            provider?.provideTrackParams(searchItem) ?: emptyMap()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates the same layout that getLayoutId returns, wrapped by wrapRootView.
        return inflater.inflate(R.layout.solution_fragment_layout, container, false)?.wrapRootView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initArguments needs the inflated view for the overlay, and questionViewModel is fetched
        // before super.onViewCreated, so both are ready for whatever the base class runs in that
        // call.
        view.fadeIn()
        initArguments()
        questionViewModel = (activity as? IBaseSolutionActivity)?.getQuestionViewModel()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initObserver() {
        super.initObserver()
        // The user observer and the bus listener are removed only in onDestroy, while both
        // LiveData observers follow the view lifecycle.
        registerUserObserver()
        searchViewModel.solutionItemsLiveData.observe(viewLifecycleOwner) { items ->
            val result = DiffUtil.calculateDiff(SolutionResultCallback(solutionItems, items))
            solutionItems.clear()
            solutionItems.addAll(items)
            result.dispatchUpdatesTo(adapter)
        }

        searchViewModel.analysisRefreshLiveData.observe(viewLifecycleOwner) {
            // Redraws the analysis or answer row in place, without a new item list.
            refreshAnalysisItem()
        }

        //设置EventBus监听
        SolutionEventBus.register(eventListener)
    }

    /**
     * Called on every resume, so the activity's scrolling child is this fragment's list after it
     * has been resumed.
     */
    fun updateScrollingChild() {
        (activity as? IBaseSolutionActivity)?.updateScrollingChild(view?.findViewById(R.id.solution_item_rv))
    }

    /**
     * 初始化参数
     */
    private fun initArguments() {
        // When arguments exist but a key is missing, Bundle returns 0 rather than null, so these
        // values are null only when there are no arguments at all.
        val searchId = arguments?.getLong("solution_search_id")
        val departmentType = arguments?.getInt("solution_department")
        searchViewModel.searchId = searchId
        searchViewModel.department = departmentOf(departmentType)
        searchViewModel.enterFromType = arguments?.getInt("solution_enter_from_type")
        searchViewModel.subject = arguments?.getInt("subject")
        // Seeds the ViewModel with whatever bindSearchPiece stored before the view was created.
        // Both values are null if nothing was bound.
        searchViewModel.updateResult(resultWrapper?.searchResult, resultWrapper?.loadingState)
        // Uses the current result id converted with toString, so a missing id is sent as the
        // string "null".
        logFeedbackType()
        // setupVoicePlayer reads department and subject, so it must run after they are assigned
        // above.
        setupVoicePlayer()
        enterFrom = arguments?.getString("solution_enter_from") ?: "photo_search_result"
        searchViewModel.enterFrom = enterFrom
        // Relies on being called from onViewCreated, when the fragment's view already exists.
        view!!.findViewById<ResultAreaLoadingView>(R.id.result_loading_container).setSolutionEnterFrom(enterFrom)
    }

    override fun getLayoutId(): Int {
        return R.layout.solution_fragment_layout
    }

    override fun onResume() {
        super.onResume()
        updateScrollingChild()
        // The search status is handled only on a resume where a piece is bound. The handled flag
        // lives in the ViewModel, so later resumes skip the handling.
        if (questionPiece != null && !searchViewModel.isStatusHandled) {
            handleSearchStatus(true)
            searchViewModel.isStatusHandled = true
        }
        (lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        // Tracks enter_sub_page only on a move from not resumed to resumed, together with the
        // result and piece ids.
        if (!resumed) {
            val params = JSONObject()
            (activity as? IBaseSolutionActivity)?.getQuestionViewModel()?.fillTrackParams(
                params,
                resultId = searchViewModel.searchItemResult?.resultId,
                pieceId = questionPiece?.pieceId
            )
            TutorTracker.track(
                "enter_sub_page",
                params,
                context = context
            )
        }
        resumed = true
        if (!hasResumed) {
            hasResumed = true
        }
    }

    /**
     * 根据解题状态展示对应的加载或错误状态
     */
    private fun handleSearchStatus(shouldNotify: Boolean) {
        when (questionPiece?.searchStatus) {
            SearchStatus.LLMErr, SearchStatus.Unknown -> {
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.show()
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.showState(
                    ErrorLoadingState,
                    onRetry = {
                        searchWithContent()
                    }
                )
                questionViewModel?.reportLoadingStage(LoadingStage.LoadResultId, "fail_overall_retry")
            }
            SearchStatus.Generating -> {
                // searchWithContent's callback calls this method again with shouldNotify false,
                // and questionPiece is not replaced there. A piece that is still Generating
                // therefore triggers only one regeneration.
                if (shouldNotify) {
                    searchWithContent(useFixStem = true)
                }
                questionViewModel?.reportLoadingStage(LoadingStage.LoadResultId, "fail_overall_retry")
            }
            SearchStatus.NoContent -> {
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.show()
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.showState(
                    NoRetryErrorState,
                    onRetry = {
                        notifyActivityReady()
                    }
                )
                questionViewModel?.reportLoadingStage(LoadingStage.LoadResultId, "fail_not_retry")
            }
            SearchStatus.NotAIProblemSolving -> {
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.show()
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.showState(
                    IntentionErrorState,
                    onRetry = {
                        notifyActivityReady()
                    }
                )
                questionViewModel?.reportLoadingStage(
                    LoadingStage.LoadResultId,
                    "intention_recognition_error",
                    questionViewModel?.currentSearchPiece()?.searchResult?.resultId
                )
            }
            else -> {
                // Also reached when questionPiece is null, in which case both the piece id and the
                // result ids passed are null.
                questionViewModel?.fetchResult(questionPiece?.pieceId, questionPiece?.resultIds)
                questionViewModel?.reportLoadingStage(
                    LoadingStage.LoadResultId,
                    "success",
                    questionViewModel?.currentSearchPiece()?.searchResult?.resultId
                )
            }
        }
        SolutionLogger.log("QuestionSolutionFragment", "dealWithSearchStatus ${questionPiece?.searchStatus}")
    }

    /**
     * 重新请求数据
     */
    private fun searchWithContent(
        type: SearchContentType? = null,
        question_text: String? = null,
        useFixStem: Boolean = false
    ) {
        // Type and text are written into the piece's searchContent in place, so later
        // regenerations reuse the edited values.
        type?.let {
            questionPiece?.searchContent?.type = it
        }
        question_text?.let {
            questionPiece?.searchContent?.questionText = it
        }

        // The callback may arrive on any thread and is dropped when the fragment has no activity.
        // Off the main thread the same three steps are posted to it, and on the main thread they
        // run immediately.
        questionViewModel?.regenerate(
            questionPiece?.pieceId,
            questionPiece?.searchContent,
            useFixStem
        ) { searchPiece, _ ->
            activity?.let {
                if (ThreadHolder.mainThread() == Thread.currentThread()) {
                    resultWrapper = searchPiece
                    searchViewModel.searchItemResult = searchPiece?.searchResult
                    handleSearchStatus(false)
                } else {
                    CoroutineLauncher.launchMain {
                        resultWrapper = searchPiece
                        searchViewModel.searchItemResult = searchPiece?.searchResult
                        handleSearchStatus(false)
                    }
                }
                // Makes the let block return Unit, whichever branch ran.
                Unit
            }
        }
    }

    override fun onPause() {
        super.onPause()
        (lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        if (resumed) {
            val params = JSONObject()
            (activity as? IBaseSolutionActivity)?.getQuestionViewModel()?.fillTrackParams(
                params,
                resultId = searchViewModel.searchItemResult?.resultId,
                pieceId = questionPiece?.pieceId
            )
            TutorTracker.track("leave_sub_page", params, context = context)
        }
        resumed = false
    }

    private fun logFeedbackType() {
        // Requests Analysis feedback for the current result as a Question resource.
        searchViewModel.requestFeedback(
            FeedbackType.Analysis,
            searchViewModel.searchItemResult?.resultId.toString(),
            ResourceType.Question
        )
    }

    private fun setupVoicePlayer() {
        voicePlayingManager = VoicePlayingManager(this).apply {
            setPrimarySchool(searchViewModel.department == Department.Primary)
            // True for any subject other than English or Chinese, including a null subject. For
            // example, a null subject sets the flag to true.
            setNonLanguageSubject(!(searchViewModel.subject == Subject.English.value || searchViewModel.subject == Subject.Chinese.value))
            val audioTrackParams = JSONObject()
            (activity as? IBaseSolutionActivity)?.getQuestionViewModel()?.fillTrackParams(
                audioTrackParams
            )
            setTrackParams(audioTrackParams)
        }
    }

    override fun bindSearchPiece(searchResult: SearchPieceEntity?, piece: QuestionPiece?) {
        // Only stores the values. They reach the UI through initArguments and onResume, so binding
        // after the view is created does not update searchViewModel here.
        resultWrapper = searchResult
        questionPiece = piece
    }

    /**
     * Switch the loading state's views and ViewModel, the same way as applyLoadingState but with
     * this fragment's own fields and launchLoadingStage. Off the main thread it posts itself to
     * the main thread.
     */
    private fun dispatchLoadingState(
        state: LoadingState?,
        searchResult: SearchItemResult? = null,
        errorType: ServiceErrorType? = null,
        streamType: ItemStreamType? = null,
        callBack: (() -> Unit)? = null
    ) {
        // Calls made while the fragment has no activity are dropped.
        activity ?: return
        if (ThreadHolder.mainThread() == Thread.currentThread()) {
            if (state == AnalysisStreamingState) {
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.showState(AnalysisStreamingState)
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.fadeOut()
                view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.fadeIn()
                lottieViews[ItemStreamType.Analysis]?.hide()
                // With no analysis layout registered yet, the ViewModel is updated under
                // ContinueLoadingState instead of streaming text.
                if (streamLayouts[ItemStreamType.Analysis] == null) {
                    searchViewModel.updateResult(searchResult, ContinueLoadingState)
                } else {
                    streamLayouts[ItemStreamType.Analysis]?.apply {
                        show()
                        startStream(
                            StreamStartType.START,
                            "",
                            "analysis"
                        )
                        // A null analysis starts an empty stream rather than skipping the layout.
                        val analysis = searchResult?.answerAnalysis ?: ""
                        setStreamText(analysis, true)
                        SolutionLogger.log("QuestionSolutionFragment", "仅刷新解析文案")
                    }
                }
                if (firstLoad) {
                    launchLoadingStage(LoadingStage.ANALYSIS_START, errorType)
                    firstLoad = false
                }
            } else if (state == AnalysisLoadingState) {
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.showState(AnalysisLoadingState)
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.fadeOut()
                lottieViews[ItemStreamType.Analysis]?.hide()
                view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.show()
                streamLayouts[ItemStreamType.Analysis]?.apply {
                    startStream(
                        StreamStartType.START,
                        "",
                        "analysis"
                    )
                    val analysis = searchResult?.answerAnalysis ?: ""
                    setStreamText(analysis, true)
                    // Unlike the streaming branch, this one finishes the stream, so the analysis
                    // text is complete.
                    finishStream()
                }
                launchLoadingStage(LoadingStage.ANALYSIS, errorType)
            } else if (state == AnalysisNotifyState) {
                view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.show()
                searchViewModel.updateResult(searchResult, state, callBack)
                launchLoadingStage(LoadingStage.ANALYSIS, errorType)
            } else if (state == HiddenLoadingState) {
                view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.show()
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.show()
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.alpha = 1.0f
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.showState(HiddenLoadingState)
            } else if (state == ContinueLoadingState) {
                if (searchResult?.answerAnalysis == null) {
                    // Fills in a missing analysis with an empty string on the shared result object
                    // before the ViewModel update.
                    searchResult?.answerAnalysis = ""
                }
                searchViewModel.updateResult(searchResult, state)
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.fadeOut()
                launchLoadingStage(LoadingStage.RESULT, errorType)
            } else if (state == ErrorLoadingState) {
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.show()
                if (errorType == ServiceErrorType.ErrorNoRetry) {
                    // A non-retryable error sends its retry action to the activity's retrySearch;
                    // other errors run the callback from the event.
                    view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.showState(ErrorLoadingState, errorType) {
                        notifyActivityReady()
                    }
                } else {
                    view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.showState(ErrorLoadingState, errorType) {
                        callBack?.invoke()
                    }
                }
                launchLoadingStage(LoadingStage.RESULT, errorType)
            } else if (state == RemainLoadingState) {
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.hide()
                view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.show()
                searchViewModel.updateResult(searchResult, state)
                launchLoadingStage(LoadingStage.REMAIN, errorType)
            } else if (state == AnalysisRefreshState) {
                // Lets the next streaming state report ANALYSIS_START again.
                firstLoad = true
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.hide()
                view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.show()
                searchViewModel.updateResult(searchResult, state)
            }
            SolutionLogger.log("QuestionSolutionFragment", "resultId:${searchViewModel.searchItemResult?.resultId};${state?.let { loadingStateName(it) }} $state错误类型:$errorType")
        } else {
            CoroutineLauncher.launchMain {
                // Re-enters on the main thread, where the branch above does the view work.
                dispatchLoadingState(state, searchResult, errorType, callBack = callBack)
            }
        }
    }

    /**
     * Reports in lifecycleScope, so a pending report is cancelled when the fragment's lifecycle is
     * destroyed. The status mapping matches loadingStageReport.
     */
    private fun launchLoadingStage(stage: LoadingStage, type: ServiceErrorType?) {
        lifecycleScope.launch(Dispatchers.c()) {
            questionViewModel?.reportLoadingStage(
                stage,
                when (type) {
                    null, ServiceErrorType.NoError -> "success"
                    ServiceErrorType.ErrorRetryALl -> "fail_overall_retry"
                    ServiceErrorType.ErrorNoRetry -> if (stage == LoadingStage.ANALYSIS) "fail_sensitive" else "fail_not_retry"
                    else -> "fail_tab_retry"
                },
                searchViewModel.searchItemResult?.resultId
            )
        }
    }

    /**
     * Retries only when the context resolves to a QuestionSolutionActivity, and does nothing for
     * other hosts.
     */
    private fun notifyActivityReady() {
        (findActivity(context) as? QuestionSolutionActivity)?.retrySearch()
    }

    override fun onDestroy() {
        // Balances the registrations made in initObserver and drops the voice manager and both
        // registries before super.onDestroy.
        SolutionEventBus.unregister(eventListener)
        getService(AccountService::class)?.unRegisterUserStateChangeObserver(userStateObserver)
        voicePlayingManager = null
        streamLayouts.clear()
        lottieViews.clear()
        super.onDestroy()
    }

    override fun initView() {
        // Applies the loading state the ViewModel already holds before the list is set up; a null
        // state only logs.
        dispatchLoadingState(searchViewModel.loadingState)
        view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.apply {
            // With no item animator, diff-driven changes appear at once.
            itemAnimator = null
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@QuestionSolutionFragment.adapter

            addItemDecoration(SolutionItemDecoration())
        }

        with(adapter) {
            // The adapter holds the same list instance that the LiveData observer replaces in
            // place.
            setItems(solutionItems)
            register(QuestionStemEntity::class.java, QuestionStemViewBinder(regenerateListener, scrollListener))
            register(VideoInfoWrapper::class.java, VideoInfoViewBinder())
            register(ParentIdentifyEntranceEntity::class.java, ParentIdentifyViewBinder())
            register(QuestionAnswerEntity::class.java, QuestionAnswerViewBinder(voicePlayingManager, feedbackListener))
            register(ExplanationEntranceWrapper::class.java, ExplanationEntranceViewBinder())
            register(SimilarQuestionEntity::class.java, SimilarQuestionViewBinder())
            register(RelationalKnowledgeEntity::class.java, RelationalKnowledgeViewBinder())
            // The analysis binder gets this fragment as its callback, and also through
            // bindLifecycle together with the view lifecycle owner.
            register(TextAnalysisEntity::class.java, TextAnalysisViewBinder(voicePlayingManager, this@QuestionSolutionFragment.pageTrackNode(), feedbackListener, this@QuestionSolutionFragment).apply {
                bindLifecycle(this@QuestionSolutionFragment.viewLifecycleOwner, this@QuestionSolutionFragment)
            })
            register(QuestionCardEntity::class.java, QuestionCardViewBinder())
            register(ItemSourceEntity::class.java, ItemSourceViewBinder(enterFrom))
            register(FooterItemEntity::class.java, FooterViewBinder())
        }

        voicePlayingManager?.bindRecyclerView(view?.findViewById(R.id.solution_item_rv))
    }

    /**
     * Pushes a piece's result and loading state into the ViewModel; a null piece pushes nulls for
     * both.
     */
    fun notifySolutionReady(searchPiece: SearchPieceEntity?) {
        searchViewModel.updateResult(searchPiece?.searchResult, searchPiece?.loadingState)
    }

    private fun registerUserObserver() {
        getService(AccountService::class)?.registerUserStateChangeObserver(userStateObserver)
    }

    private fun refreshAnalysisItem() {
        // Refreshes the analysis row when the result has analysis, and the answer row otherwise. A
        // null hasAnalysis picks the answer row.
        val index = if (searchViewModel.searchItemResult?.hasAnalysis == true) {
            solutionItems.indexOfFirst { it is TextAnalysisEntity }
        } else {
            solutionItems.indexOfFirst { it is QuestionAnswerEntity }
        }
        view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.adapter?.notifyItemChanged(index)
    }

    /**
     * Stops voice playback and tracks leave_sub_page, whatever the resumed flag says.
     */
    fun onLeaveSolution() {
        voicePlayingManager?.stop()
        val params = JSONObject()
        (activity as? IBaseSolutionActivity)?.getQuestionViewModel()?.fillTrackParams(
            params,
            resultId = searchViewModel.searchItemResult?.resultId
        )
        TutorTracker.track("leave_sub_page", params, context = context)
    }

    fun onQuestionCardShown() {
        // Redraws the question card row and then tracks enter_sub_page for the current result.
        val position = solutionItems.indexOfFirst { it is QuestionCardEntity }
        view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.adapter?.notifyItemChanged(position)

        val params = JSONObject()
        (activity as? IBaseSolutionActivity)?.getQuestionViewModel()?.fillTrackParams(
            params,
            resultId = searchViewModel.searchItemResult?.resultId
        )
        TutorTracker.track("enter_sub_page", params, context = context)
    }

    companion object

    /**
     * A new layout for the same stream type replaces the previous one.
     */
    override fun registerStreamLayout(type: ItemStreamType, layout: TutorStreamLayout) {
        streamLayouts[type] = layout
    }

    override fun registerLottieView(type: ItemStreamType, lottie: ViewGroup) {
        lottieViews[type] = lottie
    }

    override fun onWikiClick(wiki: QuestionWiki) {
        // requireActivity throws when the fragment is not attached, so clicks arriving after
        // detach are ignored.
        if (!isAdded) return
        HybridNavigator.openWiki(requireActivity(), wiki)
    }

    /**
     * Expects the list and its LinearLayoutManager to exist, so it must be called only while the
     * view is alive.
     */
    fun scrollToPosition(position: Int) {
        val layoutManager = view?.findViewById<RecyclerView>(R.id.solution_item_rv)!!.layoutManager as LinearLayoutManager?
        layoutManager!!.scrollToPosition(position)
    }
}
