/*
 * Shows the mental-arithmetic result for one question in a card view, with an optional row of
 * sub-item tabs above a scroll area. initData reads the fragment arguments, builds the page
 * address from them and from the piece given to initStatus, and builds the tabs. Picking a tab
 * updates the 1-based mentalIndex, sends the index to the page through a bridge event, and stores
 * the 0-based choice in the hosting activity. The shared view model drives outside tab selection,
 * page height, widget visibility and a praise dialog. One TabObserver per tab joins page
 * visibility with the selected tab to report sub page enter and leave events.
 */
package com.bytedance.edu.tutor.solution.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bytedance.edu.tutor.TutorEventTracker as EventLogger
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.BaseStatisticsActivity
import com.bytedance.edu.tutor.praisedialog.PraiseDialogType
import com.bytedance.edu.tutor.praisedialog.TutorPraiseDialogManager as PraiseDialogManager
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.IBaseSolutionActivity
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.entity.QuestionEntity as ResultItem
import com.bytedance.edu.tutor.solution.tracker.QuestionLoadTracker
import com.bytedance.edu.tutor.solution.widget.OralAllRightStateView
import com.bytedance.edu.tutor.solution.widget.OralCalcTabView
import com.bytedance.edu.tutor.tools.DimensionUtils as DensityUtils
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.xbridge.idl.event.QuestionDataChangeJSBEvent
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.core.IBulletLifeCycle
import com.bytedance.ies.bullet.service.base.p
import com.bytedance.ies.bullet.ui.common.BulletCardView
import com.edu.tutor.guix.toast.ToastManager as ToastUtils
import com.edu.tutor.guix.view.wrapWithFixLayout
import com.google.android.material.tabs.TabLayout
import com.ixlaren.photo.util.ViewFadeUtils
import com.ss.android.agilelogger.ALog
import hippo.api.common.question_search_common.kotlin.SearchStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceSubItem
import hippo.api.turing.user_popup.kotlin.PopupScene
import org.json.JSONObject

class MentalCalcResultFragment : BaseFragment(), IMentalCalcResultFragment {
    companion object {
        private const val TAG = "MentalCalcResultFragment"
    }

    /**
     * loadCalcPage appends each parameter with a leading "&", so this value must already contain a
     * query part.
     */
    var baseUrl: String =
        "https://calc.example/edu/turing/mental-arithmetic/index.html?show_loading=0&hide_nav_bar=1&should_full_screen=1&disable_swipe=1&status_font_mode=light&photo_enter_method=other&enableSecLink=1&sec_link_scene=common&enable_prefetch=1&bdhm_bid=turing_hybrid&disable_auto_expose=1"

    var viewModel: BaseQuestionViewModel? = null
    private var questionPiece: QuestionPiece? = null
    private var webLoaded = false
    var tabIndexCallback: ((Int) -> Unit)? = null
    private var mentalType: String? = null
    private var detectionId: String? = null
    private var mentalSearchId: String? = null
    /**
     * Bundle.getInt with no default yields 0 when the key is absent, so this is null only when
     * there are no arguments at all.
     */
    private var questionIndexMental: Int? = null
    private var resumed = false
    /**
     * Time of the last enter report. reportEnterSubPage uses it to drop repeats within 200 ms, and
     * reportLeaveSubPage resets it to 0.
     */
    private var enterTimeMillis = 0L
    private var enteredMentalIndex = 0
    /**
     * Compared with SolutionEnterFromType.CORRECT.value to switch into correction mode. Correction
     * mode changes the tab filter, the indicator colour and the praise dialog scene.
     */
    private var solutionEnterFromType = 3
    /*页面外传入参数*/
    private var searchType: String = ""
    /**
     * 1-based question number taken from the arguments. Activity and view model lookups use
     * questionIndex - 1.
     */
    private var questionIndex: Int = 1
    /**
     * 1-based sub-item (tab) number. It keys scrollPositions and goes into the page address and
     * the bridge events.
     */
    private var mentalIndex: Int = 1
    /**
     * Last vertical scroll offset per 1-based mentalIndex. It is restored when the page reports
     * its content height for that tab.
     */
    private val scrollPositions: MutableMap<Int, Int> = mutableMapOf()

    // Reports entering or leaving one sub page as page visibility and tab selection change
    private inner class TabObserver(private val tabIndex: Int) {
        // Last value seen from widgetVisible.
        private var visibleNow = false
        // Last value seen from selectedTabIndex. That LiveData holds 1-based indexes, so it starts
        // at 0, which matches no tab.
        private var selectedIndex = 0
        // Whether an enter was reported without a matching leave yet. Comparing against it keeps
        // duplicate LiveData values from producing double reports.
        private var active = false

        val visibleObserver = Observer<Boolean> {
            MethodCollector.i(47012)
            visibleNow = it
            syncReportState()
            MethodCollector.o(47012)
        }

        val selectedObserver = Observer<Int> {
            MethodCollector.i(47017)
            selectedIndex = it
            syncReportState()
            MethodCollector.o(47017)
        }

        // Computes whether this tab's sub page counts as shown and reports only on a change.
        // Example: switching tab 1 to tab 2 sets selectedIndex to 2, so observer 1 reports a leave
        // for index 1 and observer 2 reports an enter.
        private fun syncReportState() {
            MethodCollector.i(46952)
            val target = visibleNow && selectedIndex == tabIndex
            if (target == active) {
                MethodCollector.o(46952)
                return
            }
            active = target
            if (target) reportEnterSubPage() else reportLeaveSubPage(tabIndex)
            MethodCollector.o(46952)
        }
    }

    /**
     * Keeps every registered observer; one is added per tab built in refreshTabs.
     */
    private val tabObservers = mutableListOf<TabObserver>()

    /*当前选择的tab*/
    private val selectedTabIndex = MutableLiveData(0)
    /**
     * True only while the fragment is resumed and the view model allows loading more (a missing
     * value counts as true); see updateWidgetVisible.
     */
    private val widgetVisible = MutableLiveData(false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout is wrapped by wrapWithFixLayout before it is returned.
        return inflater.inflate(R.layout.fragment_mental_calc_result, container, false)?.let { it.wrapWithFixLayout() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before the superclass call, so anything that call runs can already read the view
        // model.
        viewModel = (activity as? IBaseSolutionActivity)?.getQuestionViewModel()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Uses the given resume flag when one is passed, else whether the lifecycle is RESUMED. A
     * paused fragment always yields false.
     */
    private fun updateWidgetVisible(fragmentResume: Boolean? = null) {
        var resume: Boolean = lifecycle.currentState == Lifecycle.State.RESUMED
        if (fragmentResume != null) {
            resume = fragmentResume
        }
        ALog.d(TAG, "fragment resume:$resume, widgetVisible:${viewModel?.canLoadMoreLiveData?.value}")
        var widgetVisibleTmp = false
        if (resume) {
            widgetVisibleTmp = viewModel?.canLoadMoreLiveData?.value ?: true
        }
        this.widgetVisible.value = widgetVisibleTmp
    }

    /**
     * Re-registers the scroll child with the activity and re-reads the selected sub-item index the
     * activity stored. It passes true explicitly instead of reading the lifecycle state inside
     * this callback.
     */
    override fun onResume() {
        super.onResume()
        bindScrollingChild()
        syncMentalIndex()
        updateWidgetVisible(true)
        resumed = true
    }

    /**
     * Only the piece is kept. refreshTabs, loadCalcPage and the reports read it later, so it must
     * be given before initData for tabs and ids to reflect it.
     */
    override fun initStatus(e: ResultItem?, m: QuestionPiece?) {
        this.questionPiece = m
        ALog.e(TAG, "initStatus,pieceInfo:$m,searchId:${m?.pieceId}")
    }

    override fun getLayoutId(): Int = R.layout.fragment_mental_calc_result
    override fun initViews() {
        super.initViews()

        // The card view is looked up again for each use instead of being cached.
        view?.findViewById<BulletCardView>(R.id.bullet_card_view)?.setVerticalScrollBarEnabled(true)
        // Posting waits for layout, so the scroll view has a measured height. That height is the
        // first page height until the page reports its content height.
        view?.findViewById<BulletCardView>(R.id.bullet_card_view)?.post {
            view?.findViewById<NestedScrollView>(R.id.detection_text_nested_scroll)?.let { scrollView ->
                setWebViewHeight(scrollView.height)
            }
        }

        view?.findViewById<BulletCardView>(R.id.bullet_card_view)?.apply {
            a(object : IBulletLifeCycle.a() {
                override fun onLoadUriSuccess(uri: Uri, s: p?) {
                    ALog.d(TAG, "onLoadUriSuccess questionIndex $questionIndex mentalIndex $mentalIndex")
                    // Until this flag is set, selection requests from the view model's
                    // selectedIndex are ignored.
                    webLoaded = true
                }

                override fun onLoadFail(uri: Uri, e: Throwable) {
                    ALog.e(TAG, "calc web load error ${e.message}")
                }
            })
        }

        val tabLayout = view?.findViewById<TabLayout>(R.id.tabLayout)
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    ALog.i(TAG, "onTabSelected $questionIndex ${tab.position + 1}")
                    // mentalIndex must change before selectedTabIndex. The enter report that the
                    // LiveData triggers reads mentalIndex. Example: position 2 gives mentalIndex 3
                    // and "result3".
                    mentalIndex = tab.position + 1
                    selectedTabIndex.value = mentalIndex
                    notifyWebIndexChange()
                    // The view model gets the 0-based position, unlike the 1-based index used
                    // elsewhere.
                    viewModel?.mentalCalculationCount = tab.position
                }
                val tabView = tab?.customView as? OralCalcTabView
                tabView?.updateSelectedColor()
                // Invoked even when tab is null, in which case it passes the previous mentalIndex.
                tabIndexCallback?.invoke(mentalIndex)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                ALog.i(TAG, "onTabUnselected $questionIndex ${(tab?.position ?: 0) + 1}")
                val tabAt = tab?.customView as? OralCalcTabView
                tabAt?.updateNormalColor()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // Records the offset under the current tab, so switching tabs keeps one position per
        // sub-item.
        requireView().findViewById<NestedScrollView>(R.id.detection_text_nested_scroll)?.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            scrollPositions[mentalIndex] = scrollY
        })
    }

    private fun applyTabIndicatorColor() {
        // The selected-tab indicator colour depends only on whether the fragment was entered in
        // correction mode.
        val colorRes = if (solutionEnterFromType == SolutionEnterFromType.CORRECT.value) R.color.question_solution_mental_tab_correct else R.color.question_solution_mental_tab_indicator_selected
        context?.resources?.let {
            val color = ResourcesCompat.getColor(
                    it,
                    colorRes,
                    null
            )
            view?.findViewById<TabLayout>(R.id.tabLayout)?.setSelectedTabIndicatorColor(color)
        }
    }

    /**
     * With isRefresh the index resets to tab 1 before the bridge event carries search type,
     * question and sub-item indexes to the page.
     */
    private fun notifyWebIndexChange(isRefresh: Boolean = false) {
        if (isRefresh) mentalIndex = 1
        ALog.i(TAG, "$searchType notify web change mental index $searchType  $questionIndex $mentalIndex subQuestion count:${viewModel?.questionPieces?.size ?: 0}")
        QuestionDataChangeJSBEvent(
                searchType, questionIndex, mentalIndex, isRefresh
        ).send()
    }

    override fun initData() {
        super.initData()
        // A missing argument gives -1, which skips loadCalcPage below unless the mental flag is
        // "1".
        questionIndex = arguments?.getInt("calc_question_index", -1) ?: -1
        // The activity stores a 0-based sub-item index per 0-based question. Example: stored 1 for
        // question 2 gives mentalIndex 2.
        val requestMentalIndex = (activity as? IBaseSolutionActivity)?.getResultIndex(questionIndex - 1) ?: 0
        mentalIndex = requestMentalIndex + 1
        searchType = arguments?.getString("searchType") ?: ""
        solutionEnterFromType = arguments?.getInt("solution_enter_from_type", 3) ?: 3
        mentalType = arguments?.getString("mental")
        detectionId = arguments?.getString("detectionId")
        mentalSearchId = arguments?.getString("mental_search_id")
        questionIndexMental = arguments?.getInt("question_index_mental")
        ALog.i(TAG, "MentalCalcResult initData questionIndex-$questionIndex mentalIndex-$mentalIndex subCount:${viewModel?.questionPieces?.size ?: 0}，searchId:${questionPiece?.pieceId}")
        // With mental flag "1" the page loads from argument ids, and the tab row stays hidden.
        if (questionIndex > 0 || mentalType == "1") loadCalcPage(questionIndex)
        if (mentalType != "1") {
            applyTabIndicatorColor()
            refreshTabs()
        } else view?.findViewById<TabLayout>(R.id.tabLayout)?.let {
            ViewFadeUtils.hide(it)
        }
    }

    /**
     * Keeps all sub-items outside correction mode, so correct answers get tabs there.
     */
    private fun filterSubItems(piece: QuestionPiece?): List<QuestionPieceSubItem>? {
        // In correction mode only wrong, unanswered or unknown items get a tab
        return if (solutionEnterFromType == SolutionEnterFromType.CORRECT.value) piece?.mentalCalcInfo?.filter {
            val correctStatus = it.correctContent?.status
            correctStatus == QuestionCorrectStatus.Wrong || correctStatus == QuestionCorrectStatus.NoAnswer || correctStatus == QuestionCorrectStatus.Unknown
        } else piece?.mentalCalcInfo
    }

    /**
     * With none left after filtering, it shows a view with the total sub-item count instead of
     * tabs. With one, it hides the tab row. With more, it builds one custom tab per item.
     */
    private fun refreshTabs() {
        val subItems = filterSubItems(this.questionPiece)
        var subCount = subItems?.size ?: 0
        // Forces a single page for the mental flag "1".
        if (mentalType == "1") subCount = 1

        if (subCount < 1) {
            // Registers an observer for index 1 and selects it, so enter and leave reports still
            // fire for the single replacement view.
            registerTabObserver(1)
            selectedTabIndex.value = 1
            view?.findViewById<TabLayout>(R.id.tabLayout)?.let {
                ViewFadeUtils.hide(it)
            }
            // Replaces the scroll area's content. Example: 5 items with all answers correct in
            // correction mode leave 0 tabs and show a count of 5.
            view?.findViewById<NestedScrollView>(R.id.detection_text_nested_scroll)?.removeAllViews()
            view?.findViewById<NestedScrollView>(R.id.detection_text_nested_scroll)?.let {
                val allRightStateView = OralAllRightStateView(requireContext())
                allRightStateView.setQuestionNumText(questionPiece?.mentalCalcInfo?.size ?: 0)
                it.addView(allRightStateView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            return
        }
        view?.findViewById<NestedScrollView>(R.id.detection_text_nested_scroll)?.let {
            ViewFadeUtils.show(it)
        }
        if (subCount > 1) {
            view?.findViewById<TabLayout>(R.id.tabLayout)?.let {
                ViewFadeUtils.show(it)
            }
            view?.findViewById<TabLayout>(R.id.tabLayout)?.removeAllTabs()
            for (i in 0 until subCount) {
                view?.findViewById<TabLayout>(R.id.tabLayout)?.apply {
                    val tab = newTab()
                    // Taps on the tab itself are disabled. The custom view's click listener below
                    // selects the tab and stores the choice in the activity.
                    tab.view.isClickable = false
                    val view = OralCalcTabView(context)
                    view.setBizScene(solutionEnterFromType)
                    if (mentalIndex == i + 1) {
                        view.updateSelectedColor()
                    } else {
                        view.updateNormalColor()
                    }
                    view.setIndex("${questionIndex}-${i + 1}")
                    view.setOnClickListener { selectTabAndNotify(tab, i) }
                    tab.customView = view
                    // Only the tab matching the current mentalIndex is added as selected, so an
                    // index restored from the activity is preserved.
                    addTab(tab, mentalIndex == i + 1)
                    registerTabObserver(i + 1)
                }
            }
        } else {
            view?.findViewById<TabLayout>(R.id.tabLayout)?.let {
                ViewFadeUtils.hide(it)
            }
            view?.findViewById<TabLayout>(R.id.tabLayout)?.removeAllTabs()
        }
    }

    private fun selectTabAndNotify(tab: TabLayout.Tab, index: Int) {
        // Selecting fires onTabSelected. The activity then stores the 0-based index for this
        // question, which syncMentalIndex reads back on resume.
        view?.findViewById<TabLayout>(R.id.tabLayout)?.selectTab(tab)
        (activity as? IBaseSolutionActivity)?.setResultIndex(questionIndex - 1, index)
    }

    /**
     * Both observers are bound to the fragment's lifecycle, so reporting stops when the fragment
     * is destroyed.
     */
    private fun registerTabObserver(tabIndex: Int) {
        val observer = TabObserver(tabIndex)
        widgetVisible.observe(this, observer.visibleObserver)
        selectedTabIndex.observe(this, observer.selectedObserver)
        tabObservers.add(observer)
    }

    override fun initObservers() {
        // subIndex is a 0-based tab position. It is applied only when this fragment's question is
        // the current piece (currentPieceIndex is 0-based) and the page has finished loading.
        viewModel?.selectedIndex?.observe(viewLifecycleOwner) { subIndex ->
            ALog.d(
                    TAG,
                    "observe subIndex $subIndex  questionIndex $questionIndex currentSelectedPieceIndex ${viewModel?.currentPieceIndex}"
            )
            viewModel?.mentalCalculationCount = subIndex
            if (viewModel?.currentPieceIndex == questionIndex - 1 && webLoaded) {
                view?.findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(subIndex)?.let {
                    view?.findViewById<TabLayout>(R.id.tabLayout)?.selectTab(it)
                }
            }
        }

        viewModel?.similarResultLiveData?.observe(viewLifecycleOwner) {
            ALog.d(TAG, "observe web content height: ${it.questionIndex}-${it.mentalIndex} ${it.contentHeight}")
            // Heights reported for another question or another tab are ignored.
            if (questionIndex == it.questionIndex && mentalIndex == it.mentalIndex) {
                if (view?.findViewById<BulletCardView>(R.id.bullet_card_view)?.height != it.contentHeight && it.contentHeight > 0) {
                    // The reported height is in dp and is converted to pixels. Zero or negative
                    // heights, or a height equal to the current card height, leave the size
                    // unchanged.
                    val webHeightRes = DensityUtils.dpToPx(it.contentHeight)
                    setWebViewHeight(webHeightRes)
                }
                view?.findViewById<NestedScrollView>(R.id.detection_text_nested_scroll)?.let {
                    // Restores this tab's saved offset, or the top when none was recorded.
                    val scrollY = scrollPositions[mentalIndex]
                    it.scrollTo(0, scrollY ?: 0)
                }
            }
        }

        viewModel?.canLoadMoreLiveData?.observe(viewLifecycleOwner) {
            updateWidgetVisible()
        }

        // Unlike the other observers, this one is bound to the fragment rather than its view
        // lifecycle.
        viewModel?.showErrorLiveData?.observe(this) {
            if (it) showPraiseDialog()
        }

    }

    /**
     * Resizes the view the card's kit view returns. If either is missing, nothing changes.
     */
    fun setWebViewHeight(webViewHeightRes: Int) {
        val bulletView = view?.findViewById<BulletCardView>(R.id.bullet_card_view)
        bulletView?.kitView?.b()?.let {
            ViewUtils.setHeight(it, webViewHeightRes)
        }
    }

    private fun loadCalcPage(questionIndex: Int) {
        // With mental flag "1", ids come from the arguments. Otherwise they come from the piece
        // given to initStatus, and a null piece yields the text "null" in the address.
        val queryId = if (mentalType == "1") mentalSearchId else questionPiece?.pieceId?.toString()
        val questionId = if (mentalType == "1") detectionId else questionPiece?.detectionId?.toString()
        val packageIndex = if (mentalType == "1") questionIndexMental else questionIndex
        var loadUrl = "$baseUrl&search_id=$queryId"
        loadUrl += "&search_type=$searchType"
        loadUrl += "&mental_index=$mentalIndex"
        loadUrl += "&question_index=$packageIndex"
        loadUrl += "&query_id=$questionId"
        loadUrl += "&search_num=${viewModel?.questionPieces?.size ?: 0}"
        // The page name depends only on whether the search type is "correction_result".
        loadUrl += "&page_name=${if (searchType == "correction_result") "homework_correction_result" else "photo_search_result"}"
        loadUrl += "&mental=$mentalType"
        loadUrl += "&mental_search_id=$mentalSearchId"
        ALog.i(TAG, "loadCalcWeb $loadUrl")
        // When every id is null or empty, it shows an error toast and stops without loading
        // anything.
        if (queryId.isNullOrEmpty() && questionId.isNullOrEmpty() && (mentalSearchId.isNullOrEmpty())) {
            ToastUtils.show("参数非法，请退出页面后重新进入")
            return
        }
        if (context != null) {
            view?.findViewById<BulletCardView>(R.id.bullet_card_view)?.let {
                it.a(Uri.parse(loadUrl))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Forces widgetVisible to false, so every active TabObserver reports a leave.
        updateWidgetVisible(false)
        resumed = false
    }

    /**
     * Takes the index to report instead of reading mentalIndex. By the time a leave fires on a tab
     * switch, mentalIndex already names the new tab.
     */
    fun reportLeaveSubPage(index: Int) {
        val subPageParam = JSONObject()
        (activity as? IBaseSolutionActivity)?.getQuestionViewModel()?.let { model ->
            (model as QuestionLoadTracker).reportSearchParams(subPageParam)
        }
        // Example: question 2, tab 3 gives "question2-result3".
        subPageParam.put("sub_page_name", "question$questionIndex-result$index")
        ALog.d(TAG, "calclog Leave $questionIndex-$index")
        EventLogger.trackEvent("leave_sub_page", subPageParam, context = context)
        // Clearing the timestamp lets an enter right after this leave pass the 200 ms check.
        enterTimeMillis = 0L
    }

    /**
     * Does nothing when the host is not an IBaseSolutionActivity.
     */
    fun bindScrollingChild() {
        val activity = activity as? IBaseSolutionActivity ?: return
        activity.updateScrollingChild(requireView().findViewById(R.id.detection_text_nested_scroll))
    }

    private fun syncMentalIndex() {
        // Converts the activity's 0-based stored index back to 1-based. A missing host gives tab
        // 1.
        mentalIndex = ((activity as? IBaseSolutionActivity)?.getResultIndex(questionIndex - 1) ?: 0) + 1
    }

    fun showPraiseDialog() {
        // Shown only while resumed and only after the piece's search status is Completed.
        if (!resumed) return
        val questionPiece = questionPiece
        if (questionPiece?.searchStatus != SearchStatus.Completed) return
        val correct = solutionEnterFromType == SolutionEnterFromType.CORRECT.value
        PraiseDialogManager.tryShowDialog(
            (activity as? BaseStatisticsActivity)?.getPageName() ?: "",
            if (correct) PopupScene.PHOTO_SEARCH_CORRECT else PopupScene.PHOTO_SEARCH,
            if (correct) PraiseDialogType.CORRECTION else PraiseDialogType.SOLUTION
        )
    }

    fun reportEnterSubPage() {
        // Drops an enter that comes within 200 ms of the previous enter. A leave in between resets
        // the timestamp, so real tab switches are still reported.
        if (System.currentTimeMillis() - enterTimeMillis < 200) return
        val subPageParam = JSONObject()
        (activity as? IBaseSolutionActivity)?.getQuestionViewModel()?.let { model ->
            (model as QuestionLoadTracker).reportSearchParams(subPageParam)
        }
        ALog.d(TAG, "calclog Enter $questionIndex-$mentalIndex")
        subPageParam.put("sub_page_name", "question${questionIndex}-result${mentalIndex}")
        val subItems = filterSubItems(this.questionPiece)
        // Reads the status from the filtered list, matching the tab numbering. Example: in
        // correction mode tab 2 is the second wrong or unanswered item. An index out of range
        // reports Unknown.
        val correctStatus = subItems?.getOrNull(mentalIndex - 1)?.correctContent?.status ?: QuestionCorrectStatus.Unknown
        subPageParam.put("correct_status", correctStatus.value)
        EventLogger.trackEvent("enter_sub_page", subPageParam, context = context)
        enterTimeMillis = System.currentTimeMillis()
        enteredMentalIndex = mentalIndex
    }

    override fun onDetach() {
        super.onDetach()
        // Also releases the card here, though the view may already be gone by the time the
        // fragment detaches.
        view?.findViewById<BulletCardView>(R.id.bullet_card_view)?.release()
    }

    override fun onDestroyView() {
        // Releases the card before the superclass tears down the view, while the view can still be
        // found.
        view?.findViewById<BulletCardView>(R.id.bullet_card_view)?.release()
        super.onDestroyView()
    }
}
