/*
 * Builds the multi-question part of the solution screen: a tab strip of question numbers linked to
 * a ViewPager2 of solution pages. createView inflates the layout and wires the views, and the
 * pages and tabs are filled only when the view model's initial index arrives, which calls
 * showQuestions. Selecting a tab is the main path: it writes the current index, page-scroll value,
 * viewed set and tracking event back into shared view models, and it may raise a collapsed bottom
 * sheet. Correct-status changes come through a flow and redraw one tab or all of them.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.report.reportPageLeave
import com.bytedance.edu.tutor.solution.correct.CorrectStatusView
import com.bytedance.edu.tutor.solution.solution_v2.SolutionAdapter
import com.bytedance.edu.tutor.solution.solution_v2.a.StepIds
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BottomSheetStateDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.ChangeSource
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.MultiQuestionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM.Orientation
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.UnReadReportVM
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil

/**
 * UI module whose views exist only after createView, so every view field stays null until then and
 * is accessed with safe calls.
 */
class MultiQuestionContainerModule(mContext: ModuleHost) : UIModule(mContext) {
    private var container: FrameLayout? = null
    @JvmField
    var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null
    private var solutionAdapter: SolutionAdapter? = null

    /**
     * View models resolved through moduleVM and shared with the other modules of the same host.
     */
    val bottomSheetStateDispatcher by moduleVM<BottomSheetStateDispatcher>()

    val unReadReportVM by moduleVM<UnReadReportVM>()

    val baseSolutionVM by moduleVM<BaseSolutionVM>()

    val multiQuestionVM by moduleVM<MultiQuestionVM>()

    val containerElevation: Int
        get() = StepIds.stepThree

    override fun createView(container: ViewGroup?) {
        val inflate = LayoutInflater.from(appContext).inflate(R.layout.step_one, container, false)
        this.container = inflate as? FrameLayout
        // -1 is MATCH_PARENT, so the inflated frame fills the host container in both directions.
        container?.addView(this.container, ViewGroup.LayoutParams(-1, -1))
        this.container?.elevation = containerElevation.toFloat()
        // With no outline provider no shadow is drawn, while the elevation still lifts the frame
        // above lower siblings in drawing order.
        this.container?.outlineProvider = null

        initViews()
        enableOrientationAdapt()
    }

    override fun onDestroy() {
    }

    override fun onOrientationChanged(orientation: Orientation) {
        // Landscape leaves 84dp below the pager; portrait also clears the system bar plus 151dp,
        // matching the initial margin set in initViews.
        viewPager?.setMargins(bottom = if (orientation == Orientation.Horizontal) dpToPx(84) else systemBarHeight + dpToPx(151))
        val centeredOffset = com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper.getCenteredOffset(orientation)
        tabLayout?.setPaddings(left = centeredOffset, right = centeredOffset)
    }

    private fun initViews() {
        viewPager = container?.findViewById(R.id.viewPager)
        // Before any orientation callback, the large-screen check picks between the same two
        // bottom margins.
        viewPager?.setMargins(bottom = if (isLargeScreen()) dpToPx(84) else systemBarHeight + dpToPx(151))
        tabLayout = container?.findViewById(R.id.tabScroller)

        setupTabs()
        initObservers()
    }

    private fun initObservers() {
        val owner = lifecycleOwner
        // Selecting the tab here runs onTabSelected, so changes of index driven by the view model
        // go through the same tracking and state updates as taps.
        baseSolutionVM.indexLiveData.observe(owner) { index ->
            tabLayout?.selectTab(tabLayout?.getTabAt(index))
        }
        // The list is only shown once the initial index is known, and the tabs exist only after
        // showQuestions has run.
        baseSolutionVM.initialIndexLiveData.observe(owner) {
            showQuestions(baseSolutionVM.questionPieceList, it)
            reportQuestionNumber()
        }
        ViewModelUtil.safeLaunch(lifecycleOwner.lifecycleScope, Dispatchers.Main) {
            baseSolutionVM.correctStatusUpdateFlow.collect { pack ->
                val updateIndex = pack?.updateIndex
                // A null update index means refresh every tab. getTabAt returns null for positions
                // out of range, so the cast yields null and nothing is updated.
                if (updateIndex == null) {
                    baseSolutionVM.questionPieceList.forEachIndexed { index, questionPiece ->
                        (tabLayout?.getTabAt(index)?.customView as? CorrectStatusView)?.updateUIByCorrectStatus(questionPiece, baseSolutionVM.overallCorrectState)
                    }
                } else {
                    // getOrNull passes null instead of throwing when the index is past the list
                    // end.
                    val questionPiece = baseSolutionVM.questionPieceList.getOrNull(updateIndex)
                    (tabLayout?.getTabAt(updateIndex)?.customView as? CorrectStatusView)?.updateUIByCorrectStatus(questionPiece, baseSolutionVM.overallCorrectState)
                }
            }
        }
    }

    private fun setupTabs() {
        // The adapter is built only when the context is a FragmentActivity; otherwise the pager
        // keeps a null adapter.
        val activity = appContext as? FragmentActivity
        solutionAdapter = activity?.let {
            SolutionAdapter(
                it,
                baseSolutionVM
            )
        }
        viewPager?.adapter = solutionAdapter
        viewPager?.isUserInputEnabled = true

        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                appContext.reportPageLeave()
                //0号位不算改变
                if (tab != null && tab.position != 0) {
                    // isChangeItem is never cleared here, so after one non-zero selection, later
                    // selections of tab 0 are tracked too.
                    baseSolutionVM.isChangeItem = true
                }
                // A null tab falls back to index 0 for both currentIndex and the page-scroll value
                // below.
                baseSolutionVM.currentIndex = tab?.position ?: 0
                (tab?.customView as? CorrectStatusView)?.showHighlightedIndex(tab.position + 1)

                if (baseSolutionVM.isChangeItem) {
                    baseSolutionVM.trackClickButton(
                            HashMap<String, Any>().apply {
                                    put("button_type", "question")
                                    // Positions are zero-based and the reported number is
                                    // one-based, so tab 2 reports question_num 3.
                                    put("question_num", (tab?.position?: 0) + 1)
                                    put("change_question_area", if (multiQuestionVM.changeSource == ChangeSource.PICTURE_AREA) "picture_area" else "num_area")
                            },
                            appContext
                    )
                }

                // Reset after the event is built, so the next selection does not reuse this change
                // source.
                multiQuestionVM.resetChangeSource()

                // isFirstShow is still true during the first selection, so the initial automatic
                // selection never expands a collapsed sheet; it is cleared only at the end of the
                // callback.
                if (bottomSheetStateDispatcher.state == BottomSheetBehavior.STATE_COLLAPSED && !baseSolutionVM.isFirstShow) {
                    bottomSheetStateDispatcher.setTargetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
                }

                baseSolutionVM.pageScrollLiveData.value = tab?.position ?: 0

                tab?.run {
                    unReadReportVM.addViewed(position)
                    ALog.e("unReadReportVM", "Multi unReadReportVM:$unReadReportVM")
                }
                if (baseSolutionVM.isFirstShow) {
                    baseSolutionVM.isFirstShow = false
                }
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                //取消选中时恢复普通题号样式
                (p0?.customView as? CorrectStatusView)?.showIndex(p0.position + 1)
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {
            }
        })
    }

    fun showQuestions(questionsPieces: List<QuestionPiece>, selectedIndex: Int?) {
        updateTabVisibility(questionsPieces)

        solutionAdapter?.run {
            setPieces(questionsPieces)
        }
        // The pager moves before the mediator attaches, so the mediator selects the matching tab
        // when it builds the tabs.
        viewPager?.currentItem = selectedIndex ?: 0

        // With autoRefresh false the tabs are built once at attach and are not rebuilt when the
        // adapter data changes; both views must already be non-null or this throws.
        TabLayoutMediator(tabLayout!!, viewPager!!, false, false) { tab, i ->
            tab.customView = CorrectStatusView(
                    appContext
            ).also {
                    it.bindState(questionsPieces.getOrNull(i), baseSolutionVM.overallCorrectState)
                    it.showIndex(i + 1)

                // The first tab gets a 20dp leading margin and the last a 12dp trailing one; with
                // a single question both margins go on the same tab.
                if (i == 0) it.findViewById<View>(R.id.tab_number).updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    leftMargin = dpToPx(20)
                }

                // The last tab is found from the view model's list size, not from the list passed
                // in.
                if (i == baseSolutionVM.questionPieceList.size - 1) it.findViewById<View>(R.id.tab_number).updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    marginEnd = dpToPx(12)
                }
            }
        }.attach()
    }

    private fun updateTabVisibility(questionsPieces: List<QuestionPiece>) {
        (tabLayout)?.apply {
            // Zero or one question hides the tab strip and uses a different top gap for the pager.
            visibility = if (questionsPieces.size <= 1) View.GONE else View.VISIBLE
        }

        val layoutParams = (viewPager?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = appContext.resources.getDimensionPixelSize(if (questionsPieces.size <= 1) R.dimen.question_gap_tab else R.dimen.question_gap)
        }
        // Setting the params again applies the changed top margin through a new layout pass.
        viewPager?.layoutParams = layoutParams
    }

    fun reportQuestionNumber() {
        // A single detected question shows no numbers, so no timer stage is finished; every other
        // detection type finishes a stage named by type.
        if (baseSolutionVM.detectionType == DetectionType.SingleQuestion) {
            return
        }
        ProgressTimer.finish(
            if (baseSolutionVM.detectionType == DetectionType.MultiQuestion) "show-multi-questions-number" else "show-correction-questions-number",
            "绘制题号"
        )
    }

}
