/*
 * Shows a bottom dialog where the user picks a grade tab and then a topic inside that grade, and
 * confirms the choice through a callback supplied by the caller. The view model loads the grade
 * labels and topics. Its page-state callbacks switch between a loading/empty/error view and the
 * tab-plus-pager content, and rebuild the pages when data arrives. Each page fragment reads topics
 * through a provider lambda and writes the picked topic back into the view model, where the OK
 * button reads it. Clicks, page shows and cancellation are reported through the tracker of a
 * caller-provided OralEvaluationViewModel.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.runAsync
import com.bytedance.edu.tutor.framework.base.page.ITutorRefresh
import com.bytedance.edu.tutor.im.business.oralEvaluation.adapter.OralEvaluationAdjustGradeSinglePageAdapter
import com.bytedance.edu.tutor.im.business.oralEvaluation.view.OralEvaluationGradeTabView
import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationAdjustGradeViewModel
import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationViewModel
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.show as showView
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.BaseBottomDialogFragment
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.style.dpToPx
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import hippo.ai_tutor.api.kotlin.SpokenEnglishTopic

class OralEvaluationAdjustGradeFragment : BaseBottomDialogFragment({ enablePadAdapter = true }) {
    companion object {
        /**
         * Builds the dialog, wires the callbacks and card message before showing it under a fixed
         * tag, and logs any error raised while opening it.
         */
        fun show(
            fm: FragmentManager, cardMsgInfo: BaseCardMsg?,
            onQuitClickListener: () -> Unit,
            onGoAdjustGrade: (Long, String) -> Unit,
            getOralViewModel: () -> OralEvaluationViewModel
        ) {
            runAsync({
                OralEvaluationAdjustGradeFragment().apply {
                    setCallbacks(onQuitClickListener, onGoAdjustGrade, getOralViewModel)
                    cardMsg = cardMsgInfo
                }.show(fm, "OralEvaluationAdjustGradeFragment")
            }, onError = {
                TutorLogger.instance.error("ORAL_EVALUATION_TAG", "OralEvaluationAdjustGradeFragment open error:${it.message}")
            })
        }
    }

    // Invoked by nobody in this class; it is only stored by setCallbacks.
    private var quitClickListener: (() -> Unit)? = null
    var goAdjustGradeListener: ((topicId: Long, topicName: String) -> Unit)? = null
    var oralViewModelProvider: (() -> OralEvaluationViewModel)? = null
    val viewModel by viewModels<OralEvaluationAdjustGradeViewModel>()
    var cardMsg: BaseCardMsg? = null
    // Set only by the OK button, so that the dismiss that follows does not also report a "cancel"
    // click.
    var confirmed = false
    val pageFragments = arrayListOf<OralEvaluationAdjustGradeSinglePageFragment>()
    val tabViews = arrayListOf<OralEvaluationGradeTabView>()
    var pageAdapter: OralEvaluationAdjustGradeSinglePageAdapter? = null
    // Title of the grade page last selected in the pager; it is sent as the context of every
    // tracker event.
    var currentTitle: String = ""
    // Starts at -1 so that the first onPageSelected, for any position, counts as a new page and
    // reports its topics.
    var currentPosition: Int = -1

    fun setCallbacks(
        onQuitClickListener: () -> Unit,
        onGoAdjustGrade: (topicId: Long, topicName: String) -> Unit,
        getOralViewModel: () -> OralEvaluationViewModel
    ) {
        this.quitClickListener = onQuitClickListener
        this.goAdjustGradeListener = onGoAdjustGrade
        this.oralViewModelProvider = getOralViewModel
    }

    override fun getLayoutResId() = R.layout.im_business_fragment_oral_evaluation_adjust_grade

    override fun initView() {
        requireView().findViewById<TutorBaseEmptyView>(R.id.oral_evaluation_adjust_gradle_empty_view).apply {
            setNeedDelayState(false)
            startLottieLoading("images", "qiPaoJiaZai.json") {
                it.setSize(55.dpToPx(), 16.dpToPx())
            }
            setEmptyText("暂无数据")
            clearDetailText()
            setupButtonText("点击重试")
            setLottieLoadingText("页面加载中")
        }

        // Keeps the custom tab views' selected look in sync and stores the chosen tab index in the
        // view model, which setupPages later reads to restore the pager position.
        requireView().findViewById<TabLayout>(R.id.oral_evaluation_adjust_gradle_tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    (it.customView as? OralEvaluationGradeTabView)?.setTabSelected(true)
                    viewModel.setDifficultyIndex(it.position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.customView as? OralEvaluationGradeTabView)?.setTabSelected(false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        requireView().findViewById<ImageButton>(R.id.oral_evaluation_adjust_gradle_close).setClickListener {
            dismiss()
        }
        // Tracking still fires when no topic was picked, using 0 and an empty name; the reported
        // count is attemptCount plus one, e.g. null gives 1 and 2 gives 3.
        requireView().findViewById<TutorButton>(R.id.oral_evaluation_adjust_gradle_ok_btn).setClickListener {
            confirmed = true

            TutorLogger.instance.debug("ORAL_EVALUATION_TAG", "topicId=${viewModel.sessionId}  mViewModel.topicId=${viewModel.title}")
            // The caller is only told about a choice when both the id and the name were filled in
            // by selectionCallback.
            if (viewModel.sessionId != null && viewModel.title != null) {
                goAdjustGradeListener?.invoke(viewModel.sessionId!!, viewModel.title!!)
            }
            oralViewModelProvider?.invoke()?.tracker?.trackRecommendClick(
                currentTitle,
                "confirm",
                viewModel.sessionId ?: 0L,
                viewModel.title ?: "",
                (viewModel.attemptCount ?: 0) + 1
            )
            dismiss()
        }
        // Pages are first built from whatever labels the view model holds now, without reporting;
        // onSuccess below rebuilds them with reporting once data has loaded.
        setupPages(false)
        initPageState()
    }

    private fun initPageState() {
        // Maps each load outcome to a state of the empty view; only success brings back the real
        // content.
        viewModel.setPageStateCallbacks(onSuccess = {
            reloadTopics()
            showState(null)
        }, onLoading = {
            showState(LoadResult.START_LOAD)
        }, onNoData = {
            showState(LoadResult.EMPTY)
        }, onApiError = {
            showState(LoadResult.ERROR_CAN_RETRY) {
                // The retry is tracked first, then an active refresh is forced, whose outcome
                // comes back through these same callbacks.
                retryLoad()
                viewModel.refreshData(ITutorRefresh.RefreshStrategy.ACTIVE_REFRESH)
            }
        }, onNoNetwork = {
            showState(LoadResult.NET_ERROR) {
                retryLoad()
                viewModel.refreshData(ITutorRefresh.RefreshStrategy.ACTIVE_REFRESH)
            }
        })
    }

    override fun initConversation(savedInstanceState: Bundle?) {
        super.initConversation(savedInstanceState)
        viewModel.initData()
        // BaseBottomDialogFragment calls observeViewModel right after the views are set up.
    }

    override fun observeViewModel() {
        // Starts a passive load that is tied to this fragment, then hands the card message to the
        // view model.
        viewModel.refreshWithProvider(
            ITutorRefresh.RefreshStrategy.PASSIVE_REFRESH, null
        ) { this@OralEvaluationAdjustGradeFragment }
        viewModel.cardMsg = cardMsg
    }

    fun retryLoad() {
        oralViewModelProvider?.invoke()?.tracker?.trackDifficultyClick(currentTitle, "click_retry")
    }

    fun reloadTopics() {
        setupPages(true)
    }

    // A non-null result swaps the content container for the empty view and updates its status and
    // retry action. Null does the reverse, and is used on success.
    fun showState(result: LoadResult?, retryCallback: () -> Unit = {}) {
        if (result != null) {
            requireView().findViewById<RelativeLayout>(R.id.oral_evaluation_adjust_gradle_container).hide()
            requireView().findViewById<TutorBaseEmptyView>(R.id.oral_evaluation_adjust_gradle_empty_view).apply {
                // Only toggles visibility when needed, so an already visible empty view just
                // changes status.
                if (visibility != View.VISIBLE) {
                    showView()
                }
                updateStatus(result, retryCallback)
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.oral_evaluation_adjust_gradle_container).showView()
            requireView().findViewById<TutorBaseEmptyView>(R.id.oral_evaluation_adjust_gradle_empty_view).hide()
        }
    }

    // The lookup runs each time a page calls it, so pages see the current map; a grade with no
    // entry yields an empty list.
    fun topicsProvider(): (String) -> List<SpokenEnglishTopic> = { title: String -> viewModel.topicsByGrade[title].orEmpty() }

    // Stores the page's pick in the view model, where the OK button reads it for the callback and
    // tracking.
    fun selectionCallback(): (Int, Long?, String?) -> Unit = { attempCount: Int, topicId: Long?, topicName: String? ->
        viewModel.attemptCount = attempCount
        viewModel.sessionId = topicId
        viewModel.title = topicName
    }

    // Clears and rebuilds all tab views and page fragments from gradeLabels, so a reload replaces
    // the old pages instead of adding to them. It requires at least one label, since the first
    // label is read directly.
    private fun setupPages(report: Boolean) {
        runAsync({
            tabViews.clear()
            pageFragments.clear()
            viewModel.gradeLabels.forEachIndexed { i, title ->
                tabViews.add(OralEvaluationGradeTabView(requireContext()).apply {
                    setText(title)
                    // Only the first tab starts highlighted; after that, the tab listener updates
                    // the highlight.
                    setTabSelected(i == 0)
                })
                pageFragments.add(OralEvaluationAdjustGradeSinglePageFragment().apply {
                    arguments = Bundle().apply {
                        putString("ADJUST_GRADE", title)
                    }
                    // Each page gets its grade title as an argument plus fresh provider and
                    // selection lambdas bound to this fragment's view model.
                    this.topicProvider = topicsProvider()
                    this.onTopicSelected = selectionCallback()
                    this.viewModelProvider = oralViewModelProvider
                })
            }

            currentTitle = viewModel.gradeLabels[0]
            pageAdapter = OralEvaluationAdjustGradeSinglePageAdapter(pageFragments, requireActivity())
            requireView().findViewById<ViewPager2>(R.id.oral_evaluation_adjust_gradle_view_pager)
                .apply {
                    adapter = pageAdapter
                    // Restores the tab last stored by the tab listener, instead of always opening
                    // the first grade.
                    setCurrentItem(viewModel.getDifficultyIndex())

                    // Tracks the selected grade and reports its topics once per newly selected page
                    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                        override fun onPageSelected(position: Int) {
                            super.onPageSelected(position)
                            // An out-of-range position falls back to an empty title.
                            val currentAdjustLevel = if (viewModel.gradeLabels.size > position) {
                                viewModel.gradeLabels[position]
                            } else {
                                ""
                            }
                            currentTitle = currentAdjustLevel

                            // Re-selecting the same position does not report again. Each topic of
                            // a newly selected grade is reported with a 1-based rank, e.g. the
                            // third topic gets 3.
                            if (currentPosition != position) {
                                currentPosition = position
                                viewModel.topicsByGrade[viewModel.gradeLabels[position]]?.forEachIndexed { index, topic ->
                                    oralViewModelProvider?.invoke()?.tracker?.trackRecommendShow(
                                        viewModel.gradeLabels[position],
                                        topic.id,
                                        topic.name,
                                        index + 1
                                    )
                                }
                            }
                        }
                    })
                }
            // autoRefresh and smoothScroll are both off; each tab takes the prebuilt custom view
            // at its position, or none if the list is shorter.
            TabLayoutMediator(
                requireView().findViewById<TabLayout>(R.id.oral_evaluation_adjust_gradle_tab_layout),
                requireView().findViewById(R.id.oral_evaluation_adjust_gradle_view_pager), false, false
            ) { tab, position ->
                tab.customView = tabViews.getOrNull(position)
            }.attach()

            // After a reload, the first grade's topics are reported here with 1-based ranks.
            if (report) {
                viewModel.topicsByGrade[viewModel.gradeLabels[0]]?.forEachIndexed { index, topic ->
                    oralViewModelProvider?.invoke()?.tracker?.trackRecommendShow(
                        viewModel.gradeLabels[0],
                        topic.id,
                        topic.name,
                        index + 1
                    )
                }
            }
        }, onError = {
            TutorLogger.instance.error("ORAL_EVALUATION_TAG", "initFragments error:${it.message}")
        })
    }

    // Every close path goes through here, the close button included; unless OK was pressed, the
    // current grade is reported as a cancel.
    override fun dismiss() {
        if (!confirmed) {
            oralViewModelProvider?.invoke()?.tracker?.trackDifficultyClick(currentTitle, "cancel")
        }
        super.dismiss()
    }
}
