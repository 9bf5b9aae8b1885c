/*
 * Shows one exercise item, picked by a position index, from the item list held in the
 * activity-scoped ExerciseViewModel. newInstance puts the index into the arguments and onCreate
 * reads it back. onPageCreated then looks up the item, renders it and binds a typing data source.
 * initData listens to shared LiveData and flows that emit an item index, and the fragment reacts
 * only to its own index. Streaming answer and analysis events from StreamingVM are matched to this
 * page by resultId and passed to the explain view. The item's ExerciseState decides which of the
 * question view or error view is shown and the explain view's mode.
 */
package com.bytedance.edu.tutor.solution.exercise.view

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.framework.base.vm.launchCoroutine
import com.bytedance.edu.tutor.solution.exercise.ExerciseSSEManager
import com.bytedance.edu.tutor.solution.exercise.ExerciseViewModel
import com.bytedance.edu.tutor.solution.exercise.a.ExplainEvent
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseExplainState
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseItemModel
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseState
import com.bytedance.edu.tutor.solution.exercise.model.toStateKey
import com.bytedance.edu.tutor.solution.exercise.view.question.ExerciseQaViewFactory
import com.bytedance.edu.tutor.solution.exercise.view.question.QuestionFrameLayout
import com.bytedance.edu.tutor.solution.solution_v2.presenter.ExerciseSSEParams
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WholeResult
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.typing.datasource.MpcTypingDataSource
import com.bytedance.edu.tutor.typing.rhythm.MpcRhythmController
import com.edu.tutor.guix.style.dp
import kotlinx.coroutines.flow.collect

class ExerciseItemFragment : BaseFragment() {

    /**
     * Both view models are scoped to the activity, so every item fragment sees the same items and
     * events, and each one filters them by its own index.
     */
    private val exerciseViewModel by viewModels<ExerciseViewModel>(ownerProducer = { requireActivity() })
    private val streamingVM by viewModels<StreamingVM>(ownerProducer = { requireActivity() })

    /**
     * Scoped to this fragment, so each page has its own typingService.
     */
    private val itemViewModel by viewModels<ExerciseItemViewModel>()

    /**
     * Built lazily, so requireActivity is only called after attach, on first use in initViews.
     */
    private val typingManager by lazy { ExerciseSSEManager(requireActivity()) }

    /**
     * These getters run findViewById through requireView on every access, so they throw when no
     * view exists and are only valid between view creation and onDestroyView.
     */
    private val scrollView get() = requireView().findViewById<NestedScrollView>(R.id.aoc)

    private val qaContainer get() = requireView().findViewById<FrameLayout>(R.id.ajk)
    private val errorQaView get() = requireView().findViewById<ExerciseErrorQaView>(R.id.u0)
    private val explainView get() = requireView().findViewById<ExerciseExplainView>(R.id.v4)
    private val bottomView get() = requireView().findViewById<ExerciseBottomView>(R.id.g_)

    /**
     * Created at most once per view hierarchy and cleared in onDestroyView, so a recreated view
     * gets a fresh question view.
     */
    private var questionView: QuestionFrameLayout? = null


    /**
     * Position in exerciseViewModel.items; events that carry any other value are ignored.
     */
    private var index = 0
    private var item: ExerciseItemModel? = null

    override fun getLayoutId(): Int {
        return 2131624178
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to 0, the first item.
        index = arguments?.getInt(ARG_INDEX) ?: 0
    }

    override fun initViews() {
        // Must run before any getStream call on typingManager.
        typingManager.setViewModel(exerciseViewModel)
        explainView.showDetailCallback = {
            exerciseViewModel.reportButtonClick("analysis_view_click", context)
            exerciseViewModel.handleEvent(ExplainEvent(index))
        }
        explainView.setTypingService(itemViewModel.typingService)
    }

    /**
     * Registers a new data source in the shared itemCache under the explain resultId, so the
     * WholeResult handler can push the analysis text into it. Returns without binding when there
     * is no resultId. A later call with the same id replaces the earlier entry.
     */
    private fun bindTypingDataSource() {
        val recordId = item?.explainModel?.meta?.recordKey?.resultId ?: return
        val dataSource = MpcTypingDataSource(MpcRhythmController())
        exerciseViewModel.itemCache[recordId] = dataSource
        itemViewModel.typingService.setDataSource(dataSource)
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        val items = exerciseViewModel.items
        // An out-of-range index leaves item null, so nothing renders and later refresh calls
        // return early.
        if (index < items.size) {
            item = items[index]
            renderItem()
        }
        bindTypingDataSource()
    }

    override fun initData() {
        // A matching itemState refreshes all three parts of the page; the observers below refresh
        // only the part they concern.
        exerciseViewModel.itemState.observe(viewLifecycleOwner) {
            if (it == index) {
                updateQaVisibility()
                updateExplainView()
                refreshBottomView()
            }
        }

        exerciseViewModel.progress.observe(viewLifecycleOwner) {
            if (it == index) {
                refreshBottomView()
            }
        }

        exerciseViewModel.explainState.observe(viewLifecycleOwner) {
            if (it == index) {
                updateExplainView()
            }
        }

        // Releases the question view and reports a show event. practice_if_support is 1 when the
        // item has a base question and 0 otherwise, and a judge result is added only for CORRECTED
        // or SUBMITTED items.
        exerciseViewModel.autoShowItem.observe(viewLifecycleOwner) {
            if (it == index) {
                questionView?.release()

                exerciseViewModel.reportItemShow("online_practice", context, HashMap<String, Any>().apply {
                    put("practice_if_support", if (item?.item == null)0 else 1)
                    put("question_type", item?.rawData?.exerciseItemType?.value ?: 0)
                    put("view_state", item?.state?.toStateKey() ?: "")
                    if (item?.state == ExerciseState.CORRECTED || item?.state == ExerciseState.SUBMITTED) {
                        put("question_judge_result", item?.correctResult?.toTrackResult() ?: "")
                    }
                })
            }
        }

        exerciseViewModel.wrongBookState.observe(viewLifecycleOwner) {
            if (it == index) {
                refreshBottomView()
            }
        }

        // Collectors run in the view lifecycle scope, so they stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchCoroutine {
            exerciseViewModel.highlightFlow.collect {
                if (it == index) {
                    scrollToQuestion()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchCoroutine {
            streamingVM.infoFlow.collect {
                // Streaming events are shared by all pages, so only those whose resultId equals
                // this item's explain resultId pass.
                if (it?.resultId != item?.explainModel?.meta?.recordKey?.resultId) {
                    return@collect
                }

                // AnswerInfo updates only the answer. WholeResult sets both answer and analysis
                // and also feeds the analysis to the cached typing source. Null fields become
                // empty strings.
                when(it) {
                    is AnswerInfo -> explainView.setAnswerContent(answerString = it.answerContent ?: "")
                    is WholeResult -> {
                        explainView.setAnswerContent(answerString = it.questionPieceResultContent?.answerContent?.answer ?: "")
                        val analysis = it.questionPieceResultContent?.analysisContent?.analysis ?: ""
                        explainView.setAnalysisContent(analysisString = analysis)
                        exerciseViewModel.itemCache[it.resultId]?.setText(analysis)
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchCoroutine {
            streamingVM.errorEventFlow.collect {
                // Error events are matched the same way and switch the explain view to its
                // load-error display.
                val resultId = item?.explainModel?.meta?.recordKey?.resultId
                if (it?.resultId != resultId) {
                    return@collect
                }

                explainView.showLoadError()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Sends the same payload as the autoShowItem handler, once on every resume.
        exerciseViewModel.reportItemShow("online_practice", context, HashMap<String, Any>().apply {
            put("practice_if_support", if (item?.item == null) 0 else 1)
            put("question_type", item?.rawData?.exerciseItemType?.value ?: 0)
            put("view_state", item?.state?.toStateKey() ?: "")
            if (item?.state == ExerciseState.CORRECTED || item?.state == ExerciseState.SUBMITTED) {
                put("question_judge_result", item?.correctResult?.toTrackResult() ?: "")
            }
        })
    }

    private fun renderItem() {
        val item = item ?: return

        // The bottom view is bound to the item once here, and later updates only call refresh.
        bottomView.bind(exerciseViewModel, item)

        updateQaVisibility()
        updateExplainView()
        refreshBottomView()
    }

    private fun updateQaVisibility() {
        val state = item?.state ?: return
        // LOADING and ERROR show the error view. Every other state shows the question container
        // and resets the question view on each state change.
        when(state){
            ExerciseState.LOADING,
            ExerciseState.ERROR -> {
                errorQaView.visibility = View.VISIBLE
                qaContainer.visibility = View.GONE
            }
            ExerciseState.ANSWERING,
            ExerciseState.CORRECTING,
            ExerciseState.CORRECTED,
            ExerciseState.SUBMITTED -> {
                errorQaView.visibility = View.GONE
                qaContainer.visibility = View.VISIBLE

                ensureQuestionView()
                questionView?.reset()
            }
        }
    }

    /**
     * Returns without creating anything when item or item.item is null, so the container stays
     * empty for items without a base question.
     */
    private fun ensureQuestionView() {
        if (questionView != null) return
        val viewModel = exerciseViewModel
        val item = item ?: return
        val baseItem = item.item ?: return
        val context = requireContext()
        val view = ExerciseQaViewFactory.createView(context, viewModel, item, baseItem)
        questionView = view
        qaContainer.addView(view, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))
    }

    private fun updateExplainView() {
        val state = item?.state ?: return

        // The explain model is rebound on every call, and the lambda requests a stream built from
        // the model's own meta.
        item?.explainModel?.let { model ->
            explainView.bind(model = model) { explainModel ->
                typingManager.getStream(
                    ExerciseSSEParams(
                        exerciseItemId = explainModel?.meta?.exerciseItemId,
                        detectionId = explainModel?.meta?.recordKey?.detectionId,
                        pieceId = explainModel?.meta?.recordKey?.pieceId,
                        resultId = explainModel?.meta?.recordKey?.resultId,
                    )
                )
            }
        }

        when(state){
            ExerciseState.LOADING,
            ExerciseState.ERROR -> {
                explainView.setState(ExerciseExplainState.HIDE)
            }
            ExerciseState.ANSWERING,
            ExerciseState.CORRECTING -> {
                explainView.setState(ExerciseExplainState.HIDE)
            }
            ExerciseState.CORRECTED,
            ExerciseState.SUBMITTED -> {
                // Each call in these states requests the stream again. exerciseItemId comes from
                // item.meta, while the other ids come from the explain model.
                typingManager.getStream(
                    ExerciseSSEParams(
                        exerciseItemId = item?.meta?.exerciseItemId,
                        detectionId = item?.explainModel?.meta?.recordKey?.detectionId,
                        pieceId = item?.explainModel?.meta?.recordKey?.pieceId,
                        resultId = item?.explainModel?.meta?.recordKey?.resultId,
                    )
                )

                // autoShowExplain true gives DETAIL. Otherwise, a correct result whose
                // isAutoShowExplain is true gives HIDE, and anything else, including a null
                // result, gives BRIEF.
                if (item?.autoShowExplain == true) {
                    explainView.setState(ExerciseExplainState.DETAIL)
                } else {
                    if(item?.correctResult?.isAutoShowExplain() == true) {
                        explainView.setState(ExerciseExplainState.HIDE)
                    } else {
                        explainView.setState(ExerciseExplainState.BRIEF)
                    }
                }
            }
        }
    }

    private fun refreshBottomView() {
        bottomView.refresh()
    }

    private fun scrollToQuestion() {
        // The target is computed from the current layout, and the scroll itself is posted so it
        // runs after pending layout work.
        val viewScrollY = computeScrollOffset()
        val scrollView = scrollView
        scrollView.post {
            scrollView.smoothScrollTo(0, viewScrollY)
        }
    }

    // Scrolls further down when the bottom view sits less than 100dp below the question.
    private fun computeScrollOffset(): Int {
        // Returns an absolute scroll position for smoothScrollTo, where 0 means the top. Example
        // at density 2: questionBottom 800 px and bottom top 850 px give a gap of 50 px, which is
        // under 200 px, so the result is 800 - 850 + 580 = 530. An overlap, where the gap is
        // negative, also qualifies.
        val questionBottom = questionView?.bottom ?: return 0
        questionView ?: return 0

        if (bottomView.top - questionBottom < 100.dp) {
            return questionBottom - bottomView.top + 290.dp
        }
        return 0
    }


    /**
     * idx is 1-based, and a missing item gives 1.
     */
    override fun getPageInfo(): TrackParams {
        return super.getPageInfo().addParams(
            mapOf(
                "similar_question_record_id" to item?.meta?.recordKey?.resultId,
                "similar_search_id" to item?.meta?.recordKey?.pieceId,
                "question_type" to item?.rawData?.exerciseItemType?.value,
                "view_state" to item?.state?.toStateKey(),
                "idx" to (item?.index ?: 0) + 1,
            )
        )
    }

    /**
     * Four views are widened to the landscape or portrait width plus 40dp. The last two are
     * adjusted through margins instead of size.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        val adapter = ArrayList<PadViewConfig>()

        adapter.add(PadViewConfig(
            R.id.aoc,
            PadAdapterType.Normal().apply {
                changeWidth(
                    landscapeWidth() + 40.dp,
                    portraitWidth() + 40.dp
                )
            },
        ))

        adapter.add(PadViewConfig(
            R.id._t,
            PadAdapterType.Normal().apply {
                changeWidth(
                    landscapeWidth() + 40.dp,
                    portraitWidth() + 40.dp
                )
            },
        ))

        adapter.add(PadViewConfig(
            R.id.ax1,
            PadAdapterType.Normal().apply {
                changeWidth(
                    landscapeWidth() + 40.dp,
                    portraitWidth() + 40.dp
                )
            },
            adjustType = PadAdjustType.MARGIN
        ))

        adapter.add(PadViewConfig(
            R.id.wo,
            PadAdapterType.Normal().apply {
                changeWidth(
                    landscapeWidth() + 40.dp,
                    portraitWidth() + 40.dp
                )
            },
            adjustType = PadAdjustType.MARGIN
        ))

        return adapter
    }

    /**
     * Checks viewCache first and falls back to findViewById. Only non-null results are cached, so
     * a missing view is looked up again next time.
     */
    override fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = this.view?.findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }
    
    override fun clearViewCache() {
        viewCache.clear()
    }
    
    /**
     * The cache and question view point into the destroyed hierarchy, so both are dropped here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        questionView = null
    }

    companion object {
        private const val ARG_INDEX = "arg_index"
        /**
         * The index travels only in the arguments, which lets a recreated fragment restore it in
         * onCreate.
         */
        fun newInstance(index: Int): ExerciseItemFragment {
            val fragment = ExerciseItemFragment()
            val args = Bundle()
            args.putInt(ARG_INDEX, index)
            fragment.arguments = args
            return fragment
        }
    }
}
