package com.bytedance.edu.tutor.solution.correct

import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import com.WindowHelper
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import com.bytedance.edu.tutor.im.business.qaChat.ChatStateValue
import com.bytedance.edu.tutor.im.business.qaChat.GuideEntryPredicates
import com.bytedance.edu.tutor.im.business.qaChat.config.ChatConfigCallback
import com.bytedance.edu.tutor.report.ReportHelper
import com.bytedance.edu.tutor.solution.CorrectSolutionCallbacks
import com.bytedance.edu.tutor.solution.LoadingStage
import com.bytedance.edu.tutor.solution.behavior.CorrectSheetBehavior
import com.bytedance.edu.tutor.solution.fragment.MentalCalcResultFragment
import com.bytedance.edu.tutor.solution.fragment.QAChatInsetFragment
import com.bytedance.edu.tutor.solution.fragment.SolutionListBindable
import com.bytedance.edu.tutor.utils.AppLogger
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.edu.tutor.guix.selectable.SelectableCallback
import hippo.api.common.question_search_common.kotlin.SearchStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlin.f_2
import kotlinx.coroutines.launch
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

class PageCorrectingActivity : BaseActivity(), ChatConfigCallback, CorrectSolutionCallbacks, SelectableCallback {

    var currentStage: CorrectSheetBehavior? = null
    var guideLectureVisible = false
    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    var isFirstLoad = false
    val animDuration = 0L

    // 试卷里的题目
    val questionPieces: MutableList<QuestionPiece> = ArrayList()

    private lateinit var schemaModel: f_2
    val fragmentRefs: MutableMap<Int, WeakReference<Fragment>> = LinkedHashMap()
    private val pendingPositions: MutableSet<Int> = LinkedHashSet()

    val enableGuide: Boolean = false
    private val guideShownConIds = HashSet<Long>()
    val autoShowMap = HashMap<Long, Boolean>()
    val insetFragments: MutableMap<Long, QAChatInsetFragment> = LinkedHashMap()

    val chatObserver = Observer<ChatStateValue> { onGuideLectureEntranceChanged(this, it) }
    val eventFlags = ConcurrentHashMap<String, Boolean>()
    val canInputObserver = Observer<CanInputModel> { onCanInputChanged(this, it) }

    private inner class PieceFragmentAdapter : FragmentStateAdapter(this@PageCorrectingActivity) {
        init {
            MethodCollector.i(46749)
        }

        private val statuses = listOf(
            SearchStatus.Unknown, SearchStatus.Generating, SearchStatus.StreamReady,
            SearchStatus.AnalysisGenerated, SearchStatus.Completed, SearchStatus.NoContent,
            SearchStatus.LLMErr, SearchStatus.NotAIProblemSolving
        )

        init {
            MethodCollector.o(46749)
        }

        override fun onBindViewHolder(
            holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>
        ) {
            MethodCollector.i(47118)
            onBindPieceHolder(holder, position, payloads)
            MethodCollector.o(47118)
        }

        override fun getItemCount(): Int {
            MethodCollector.i(46750)
            val size = questionPieces.size
            MethodCollector.o(46750)
            return size
        }

        // The item id combines piece id, conversation id and search type
        override fun getItemId(position: Int): Long {
            MethodCollector.i(46804)
            val piece = questionPieces.getOrNull(position)
            // Worked example: pieceId 100, conversationId 20 and a search type value of 3 give
            // 123. A null conversation id adds 0.
            val itemId = questionPieces[position].pieceId + (piece?.conversationId
                ?: 0L) + questionPieces[position].searchType.value
            MethodCollector.o(46804)
            return itemId
        }

        override fun containsItem(itemId: Long): Boolean {
            MethodCollector.i(46876)
            // This must use the same sum as getItemId. FragmentStateAdapter keeps or drops a saved
            // fragment by checking its id here, so a mismatch would recreate or leak pages.
            val ids = questionPieces.map {
                it.pieceId + (it.conversationId
                    ?: 0L) + it.searchType.value
            }
            val contains = ids.contains(itemId)
            MethodCollector.o(46876)
            return contains
        }

        fun onBindPieceHolder(
            holder: FragmentViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            MethodCollector.i(46951)
            // The super call is what places the page fragment into the holder. The rest of this
            // method only logs.
            super.onBindViewHolder(holder, position, payloads)
            val piece = questionPieces.getOrNull(position)
            val id = piece?.conversationId
            AppLogger.log("position = $position 绑定, viewModel = ${id?.let { insetFragments[it] }?.chatViewModel}")
            MethodCollector.o(46951)
        }

        override fun createFragment(position: Int): Fragment {
            MethodCollector.i(47032)
            val piece = questionPieces.getOrNull(position)
            return if (piece != null && piece.searchType == QuestionSearchType.MentalCalculation) {
                // Mental calculation pieces get a result page built through the fragment factory.
                // Every other piece, including a null one, falls through to the chat inset page.
                val fragment = supportFragmentManager.fragmentFactory.instantiate(
                    classLoader,
                    MentalCalcResultFragment().javaClass.name
                ).apply {
                    (this as? MentalCalcResultFragment)?.setPageIndexCallback(PageIndexCallback(this@PageCorrectingActivity))
                    (this as? SolutionListBindable)?.bindSolutions(
                        viewModel.pieceResults[piece.pieceId]?.lastOrNull(),
                        piece
                    )
                    // Held weakly and keyed by adapter position, so a page the pager destroys is
                    // not kept alive by this map.
                    fragmentRefs[position] = WeakReference(this)
                    arguments = Bundle().apply {
                        putInt(
                            "solution_enter_from_type",
                            3
                        )
                        putLong(
                            "solution_search_id",
                            piece.pieceId
                        )
                        putInt(
                            "subject",
                            piece.subject?.value ?: 0
                        )
                        putInt(
                            "solution_department",
                            piece.department?.value ?: 0
                        )
                        putString("solution_enter_from", "homework_correction_result")
                        // The index shown to the user is 1-based: position 0 becomes 1.
                        putInt("calc_question_index", position + 1)
                        putString("searchType", "correction_result")
                        putInt(
                            "solution_enter_from_type",
                            3
                        )
                    }
                }
                // Each MethodCollector.i is paired with an o call before every return, so both
                // branches close it before returning.
                MethodCollector.o(47032)
                fragment
            } else {
                val id = piece?.conversationId
                AppLogger.log("开始进入createFragment环节")
                val entity = buildQAChatEntity(piece?.pieceId, id.toString()).apply {
                    // Tracking parameters come only from the first stored result's search item.
                    // When there is none, trackParams is left as built.
                    viewModel.pieceResults[piece?.pieceId]?.getOrNull(0)?.searchItem?.let {
                        this.trackParams = convertSearchItem(it)
                    }
                }
                val fragment = QAChatInsetFragment(entity)
                val args = Bundle().apply {
                    putString("page_name", ChatScene.Correction.pageName)
                    putString("enter_from", ReportHelper.getEnterFrom(this@PageCorrectingActivity))
                }
                fragment.arguments = args
                fragment.bindPiece(piece, piece?.searchResults?.firstOrNull())

                // The analysis-end callback is keyed by pager position, not by piece id.
                viewModel.setOnAnalysisEnd(position, AnalysisEndCallback(fragment))
                this@PageCorrectingActivity.addTrackChild(fragment)

                AppLogger.log("等待 viewModel 创建")
                fragment.onViewModelCreated =
                    ViewModelCreatedCallback(id, fragment, this@PageCorrectingActivity, piece)

                fragment.onScrollingChild = ScrollingChildCallback(this@PageCorrectingActivity, fragment)
                MethodCollector.o(47032)
                fragment
            }
        }
    }

    companion object {
        private fun onGuideLectureEntranceChanged(activity: PageCorrectingActivity, state: ChatStateValue) {
            // An id that does not parse becomes 0. That skips the per-conversation branch below,
            // so it never touches autoShowMap or the float window.
            val conId = state.conversationId.toLongOrNull() ?: 0L
            val visible = GuideEntryPredicates.isEntranceVisible(state)
            AppLogger.log("guideLectureEntranceObserver conId=$conId currentConId=${activity.viewModel.currentConId()} visible=$visible")
            // When the first piece's conversation is the one that changed and the sheet state is 5
            // or 4, only the flag is recorded. Float window and tracking are left alone.
            activity.viewModel.questionPieces.getOrNull(0)?.run {
                if (conversationId == conId) {
                    if (activity.currentStage?.state == 5) {
                        activity.guideLectureVisible = visible
                        return
                    } else if (activity.currentStage?.state == 4) {
                        activity.guideLectureVisible = visible
                        return
                    }
                }
            }

            // Only the conversation currently in view drives the float window. Changes for other
            // pages are ignored here.
            if (conId != 0L && activity.viewModel.currentConId() == conId) {
                activity.autoShowMap[conId] = visible

                if (visible) {
                    // GUIDE_EXPLAIN_SHOW is reported at most once per conversation. The duration
                    // is measured from the view model's start time.
                    if (conId !in activity.viewModel.reportedGuideConIds) {
                        activity.viewModel.reportedGuideConIds.add(conId)
                        activity.viewModel.trackLoadingStage(
                            LoadingStage.GUIDE_EXPLAIN_SHOW, "success",
                            duration = System.currentTimeMillis() - activity.viewModel.startTime
                        )
                    }
                    AppLogger.logWithTag("PAGE_CORRECT", "showFloat1v1Window conId=$conId")
                    activity.updateFloatWindow()

                    // This set is checked and filled with the current piece id, so the item-show
                    // event fires once per piece.
                    if (activity.viewModel.currentPieceId() !in activity.guideShownConIds) {
                        activity.guideShownConIds.add(activity.viewModel.currentPieceId())
                        activity.viewModel.trackItemShow(hashMapOf<String, Any>().apply {
                            put(
                                "item_type",
                                "guided_explanation"
                            )
                            put(
                                "show_position",
                                EntranceStrategy.LegacyEntry.value
                            )
                        }, activity)
                    }
                } else {
                    AppLogger.logWithTag("PAGE_CORRECT", "hideFloat1v1Window conId=$conId")
                    activity.hideFloatWindow()
                }
            }
        }

        private fun onCanInputChanged(activity: PageCorrectingActivity, model: CanInputModel) {
            // Only logs. Launching in lifecycleScope drops the work once the activity is
            // destroyed.
            activity.lifecycleScope.launch {
                val conId = model.conId ?: 0L
                AppLogger.log(
                    "canInputObserver conId=" +
                            "$conId vmCurId=${activity.viewModel.currentPieceId()} canInput=${model.canInput} enableInput=${model.enableInput}"
                )
            }
        }

        @JvmStatic
        @Insert(mayCreateSuper = true, value = "onStop")
        @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
        fun dispatchPreDrawOnStop(activity: PageCorrectingActivity) {
            MethodCollector.i(47410)
            activity.recordStopBehavior()
            // With the enter-transition crash optimizer active, flush pending pre-draw listeners on stop
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                // Below API 21 the flush is skipped entirely.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        // Any Throwable from the dispatch is discarded, so this hook never aborts
                        // onStop.
                        WindowHelper.getDecorView(activity.window).viewTreeObserver.dispatchOnPreDraw()
                    } catch (t: Throwable) {
                    }
                }
            }
            MethodCollector.o(47410)
        }
    }

    override fun getPageName(): String = "homework_correction_result"

    override fun getOverlayHeight(conId: Long): Int {
        // The conId argument is not used. The height is 0 until the container has been laid out.
        val container =
            (findCachedView(R.id.inset_fragment_container) as FrameLayout).height
        return container
    }

    fun isInWrongBook(conId: Long?): Boolean? {
        // Returns the first matching piece's flag. A null conId never matches, because pieces
        // without a conversation id are skipped, so the result is null.
        viewModel.questionPieces.forEach {
            if (it.conversationId != null && it.conversationId == conId) return it.inWrongBook
        }
        return null
    }

    override fun canShowGuide(conId: Long): Boolean {
        return viewModel.isGuideEnabled(conId)
    }

    override fun findCachedView(resId: Int): View? {
        // Only views that were found are cached. A missing id is looked up again on every call,
        // and cached entries are never cleared.
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

    override fun showSolutionInput(
        mode: String,
        selectedContent: Spannable?,
        confirmListener: (() -> Unit)?,
        cancelListener: (() -> Unit)?
    ) {
        val bar = getInputBar(pieceId = viewModel.currentPieceId())
        // Does nothing when the current piece has no input bar.
        if (bar != null) {
            bar.showSelectionInput(mode, selectedContent, confirmListener, cancelListener) {
                // Voice input is stopped before the bar is restored, so dictation does not
                // continue into the restored bar.
                stopAllVoiceInputs()
                restoreInputBar()
            }
        }
    }

    override fun onStart() {
        ActivityAgent.onTrace(
            "com.bytedance.edu.tutor.solution.correct.PageCorrectingActivity",
            "onStart",
            true
        )
        // The trace markers bracket super.onStart, so the recorded span covers only the framework
        // call.
        super.onStart()
        ActivityAgent.onTrace(
            "com.bytedance.edu.tutor.solution.correct.PageCorrectingActivity",
            "onStart",
            false
        )
    }

    override fun onStop() {
        MethodCollector.i(47411)
        dispatchPreDrawOnStop(this)
        MethodCollector.o(47411)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace(
            "com.bytedance.edu.tutor.solution.correct.PageCorrectingActivity",
            "onWindowFocusChanged",
            true
        )
        super.onWindowFocusChanged(hasFocus)
    }
}
