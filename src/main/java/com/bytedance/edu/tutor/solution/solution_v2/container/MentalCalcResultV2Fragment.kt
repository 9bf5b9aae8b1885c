/*
 * Shows the result for one question's mental-calculation items: a web card loaded from a URL built
 * from the arguments and the received question piece, plus a row of index tabs when there is more
 * than one item. The question piece has to arrive through onQuestionPiece before onPageCreated
 * runs, because that is where the tabs and the URL are built from it. Selecting a tab updates
 * mentalIndex, sends a JS bridge event and emits a range to the shared view model. Each tab owns a
 * SubPageObserver that combines page visibility with the selected index to send enter and leave
 * tracking events. Content heights reported through the view model resize the card and restore
 * each tab's saved scroll offset.
 */
package com.bytedance.edu.tutor.solution.solution_v2.container

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.async.runAsync
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.BaseStatisticsActivity
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.solution.entity.QuestionEntity
import com.bytedance.edu.tutor.solution.fragment.QuestionPieceListener
import com.bytedance.edu.tutor.solution.fragment.SolutionEnterFromType
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import com.bytedance.edu.tutor.solution.widget.QuestionNumView
import com.bytedance.edu.tutor.solution.widget.SolutionIndexView
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.toPx
import com.bytedance.edu.tutor.xbridge.idl.event.QuestionDataChangeJSBEvent
import com.bytedance.ies.bullet.core.IBulletLifeCycle
import com.bytedance.ies.bullet.service.base.p
import com.bytedance.ies.bullet.ui.common.BulletCardView
import com.edu.tutor.guix.toast.ToastManager
import com.edu.tutor.guix.view.wrapWithFixLayout
import com.google.android.material.tabs.TabLayout
import com.ixlaren.photo.util.gone
import com.ixlaren.photo.util.show
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceSubItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import org.json.JSONObject

/**
 * Implements QuestionPieceListener so the question piece is pushed in from outside instead of
 * being read from arguments.
 */
class MentalCalcResultV2Fragment : BaseFragment() , QuestionPieceListener {

    /**
     * Resolved in onViewCreated only when the hosting context is a ModuleHost; every use is
     * null-safe, so without one the view-model-driven behaviour does nothing.
     */
    @JvmField
    var viewModel: BaseSolutionVM? = null
    /**
     * Becomes true only in onLoadUriSuccess, and initData uses it to skip syncing the tab
     * selection until the web page has loaded.
     */
    @JvmField
    var pageLoaded: Boolean = false
    @JvmField
    var contentView: View? = null
    /**
     * Mirrors onResume and onPause; reportPageStatistics does nothing while this is false.
     */
    private var resumed: Boolean = false
    /**
     * Timestamp of the last enter_sub_page event; enterSubPage drops calls within 200 ms of it,
     * and leaveSubPage resets it to 0 so the next enter is never dropped.
     */
    private var lastEnterTime = 0L
    private var lastEnterIndex = 0


    /**
     * Scoped to the activity, so orientation changes published there reach this fragment.
     */
    private val orientationVmDelegate = activityViewModels<OrientationAdaptVM>()

    fun getOrientationVM(): OrientationAdaptVM {
        return orientationVmDelegate.value
    }

    /**
     * Stays 3 until onPageCreated reads solution_enter_from_type, and decides both the item filter
     * and the indicator colour.
     */
    private var solutionEnterFromType = 3
    private var searchType = ""
    /**
     * One-based question position from the arguments, or -1 when missing; code subtracts 1 to
     * index the view model's zero-based lists.
     */
    @JvmField
    var questionIndex: Int = 1
    /**
     * One-based index of the selected item; a tab at position p gives p + 1.
     */
    @JvmField
    var mentalIndex: Int = 1
    /**
     * Maps mentalIndex to the last scrollY seen for that tab, so each tab is restored separately
     * when its content height arrives.
     */
    @JvmField
    val scrollPositions = mutableMapOf<Int, Int>()
    private var questionPiece: QuestionPiece? = null
    private val subPageObservers = mutableListOf<SubPageObserver>()
    /**
     * Starts at 0, which matches no SubPageObserver because their indices start at 1, so no page
     * counts as entered until an index is set.
     */
    @JvmField
    val mentalIndexLiveData = MutableLiveData(0)
    /**
     * True only while the fragment is resumed and the result is ready; see updateVisibility.
     */
    private val visibleLiveData = MutableLiveData(false)

    /**
     * One per sub-page index; it counts as active only while the page is visible and the selected
     * index equals its own index.
     */
    private inner class SubPageObserver(private val index: Int) {
        private var visible = false
        private var selectedIndex = 0
        private var active = false
        val visibleObserver = Observer<Boolean> { isVisible ->
            visible = isVisible
            updateActiveState()
        }
        val indexObserver = Observer<Int> { idx ->
            selectedIndex = idx
            updateActiveState()
        }

        private fun updateActiveState() {
            // Example: with tabs 1 and 2 visible and tab 1 active, selecting tab 2 makes observer
            // 1 inactive, so it calls leaveSubPage(1), and makes observer 2 active, so it calls
            // enterSubPage.
            val shouldActive = visible && selectedIndex == index
            // Only transitions send events, so repeated emissions of the same visibility or index
            // send no duplicate tracking.
            if (shouldActive == active) {
                return
            }
            active = shouldActive
            if (active) {
                // enterSubPage reads the fragment's current mentalIndex, not this observer's
                // index, while leaveSubPage is handed the index explicitly.
                enterSubPage()
            } else {
                leaveSubPage(index)
            }
        }
    }

    /**
     * An explicit flag wins over the lifecycle state; a result-ready value that is null, or a
     * missing view model, counts as ready.
     */
    private fun updateVisibility(resumed: Boolean? = null) {
        val isResumed = resumed ?: (lifecycle.currentState == Lifecycle.State.RESUMED)
        ALog.d(
            TAG,
            "fragment resume:$isResumed" +
                    ", widgetVisible:${viewModel?.isResultReadyLiveData?.value}"

        )

        visibleLiveData.value = isResumed && (viewModel?.isResultReadyLiveData?.value ?: true)
    }
    private var mentalParam: String? = null
    private var detectionId: String? = null
    private var mentalSearchId: String? = null
    private var questionIndexMental: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mental_calc_result, container, false)?.wrapWithFixLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before the super call, so the view model is already set when the base class's
        // onViewCreated runs.
        viewModel = (context as? ModuleHost)?.getSolutionViewModel()
        super.onViewCreated(view, savedInstanceState)

        // Both halves of the pair hold the same pieceId, and both are null if no piece has been
        // received yet.
        viewModel?.pieceResultLiveData?.value = Pair(questionPiece?.pieceId, questionPiece?.pieceId)
    }
    override fun onResume() {
        super.onResume()
        refreshScrollView()
        // mentalIndex is restored from the view model before updateVisibility(true), because that
        // call can activate an observer whose enterSubPage reads mentalIndex.
        refreshMentalIndex()
        updateVisibility(true)
        resumed = true
    }

    /**
     * Publishes the NestedScrollView on the main dispatcher as the anchor view; requireView throws
     * if the view no longer exists, which lands inside safeLaunch.
     */
    fun refreshScrollView() {
        lifecycleScope.safeLaunch(Dispatchers.Main) {
            val nsv = requireView().findViewById<NestedScrollView>(R.id.id)
            viewModel?.anchorViewFlow?.emit(nsv)
        }
    }

    override fun onQuestionPiece(bean: QuestionEntity?, pieceInfo: QuestionPiece) {
        // Only stored here; the tabs and the URL built later in onPageCreated read it.
        questionPiece = pieceInfo
        ALog.e(TAG, "initStatus,pieceInfo:${pieceInfo},searchId:${pieceInfo?.pieceId}")

    }

    /**
     * In CORRECT mode it keeps only items whose status is Wrong, NoAnswer or Unknown; otherwise it
     * keeps every item. The tab count and the correct_status lookup both use this list, so tab
     * positions line up with it. A null piece or item list gives null.
     */
    private fun getMentalCalcItems(pieceInfo: QuestionPiece?): List<QuestionPieceSubItem>? {
        if (solutionEnterFromType == SolutionEnterFromType.CORRECT.value) {
            return pieceInfo?.mentalCalcInfo?.filter {
                it.correctContent?.status == QuestionCorrectStatus.Wrong ||
                        it.correctContent?.status == QuestionCorrectStatus.NoAnswer ||
                        it.correctContent?.status == QuestionCorrectStatus.Unknown
            }
        } else {
            return pieceInfo?.mentalCalcInfo
        }
    }

    override fun initViews() {
        super.initViews()
        view?.findViewById<BulletCardView>(R.id.ic)?.isVerticalScrollBarEnabled =
            true
        // Runs after layout so the NestedScrollView has a real height; the card starts at that
        // height until a measured content height arrives.
        view?.findViewById<BulletCardView>(R.id.ic)?.post {
            view?.findViewById<NestedScrollView>(R.id.id)?.let {
                setWebContentHeight(it.height)
            }
        }
        view?.findViewById<BulletCardView>(R.id.ic)?.a(bulletLifeCycle)
        val tabLayout = view?.findViewById<TabLayout>(R.id.avk)
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    ALog.i(TAG, "onTabSelected $questionIndex ${it.position + 1}")
                    // Example: the third tab has position 2, so mentalIndex becomes 3, while the
                    // view model keeps the zero-based 2.
                    mentalIndex = it.position + 1
                    mentalIndexLiveData.value = mentalIndex
                    notifyWebChange()
                    viewModel?.mentalCalculationIndex = it.position
                    lifecycleScope.safeLaunch {
                        // For questionIndex 2 and the third tab this emits the pair (1, 2), both
                        // zero-based.
                        viewModel?.rangeFlow?.emit(questionIndex - 1 to it.position)
                    }
                }
                // The selected tab's index view is restyled here and the unselected one in
                // onTabUnselected, so exactly the current tab looks selected.
                val customTabLayout = tab?.customView as? SolutionIndexView
                customTabLayout?.updateDimTextColor()
                onTabIndexChanged?.invoke(mentalIndex)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                ALog.i(TAG, "onTabUnselected $questionIndex ${(tab?.position ?: 0) + 1}")

                val customTabLayout = tab?.customView as? SolutionIndexView
                customTabLayout?.updateTextColor()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // 给 NestedScrollView 设置滚动监听器
        requireView().findViewById<NestedScrollView>(R.id.id)
            .setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                // 记录当前滚动的Y坐标
                scrollPositions[mentalIndex] = scrollY
            })

        // 随横竖屏变化调整 TabLayout 与内容的左右边距
        lifecycleScope.safeLaunch {
            // 监听横竖屏变化
            getOrientationVM().orientationFlow.collectLatest {
                // The same centred offset is applied to both; the tabs get an extra 8 dp on each
                // side, and the content gets it only on the left.
                val offW = OrientationAdaptHelper.getCenteredOffset(it.orientation)
                view?.findViewById<TabLayout>(R.id.avk)
                    ?.setMargins(
                        left = offW + 8.dpToPx(),
                        right = offW + 8.dpToPx()
                    )
                // In this code contentView is assigned only to the QuestionNumView made by
                // populateTabs, so the call does nothing unless that branch ran or a caller set
                // the field.
                contentView?.setMargins(
                    left = offW
                )
            }
        }
    }

    private fun updateTabIndicatorColor() {
        // CORRECT mode gets one indicator colour and every other entry type gets the other.
        val color = if (solutionEnterFromType == SolutionEnterFromType.CORRECT.value) {
            R.color.tutor_54B003
        } else {
            R.color.tutor_2060FF

        }
        context?.resources?.let {
            view?.findViewById<TabLayout>(R.id.avk)
                ?.setSelectedTabIndicatorColor(
                    ResourcesCompat.getColor(
                        it,
                        color,
                        null
                    )
                )
        }
    }

    /**
     * With resetIndex the index is forced to 1 before the event is sent; the tab listener calls
     * this with false, so the chosen index is sent as it is.
     */
    private fun notifyWebChange(resetIndex: Boolean = false) {
        if (resetIndex) {
            mentalIndex = 1
        }
        ALog.i(
            TAG,
            "$searchType notify web change mental index $searchType  $questionIndex $mentalIndex subQuestion count:${viewModel?.questionPieceList?.size ?: 0}"
        )
        QuestionDataChangeJSBEvent(searchType, questionIndex, mentalIndex, resetIndex).send()
    }

    @JvmField
    var onTabIndexChanged: ((Int) -> Unit)? = null

    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        questionIndex = arguments?.getInt("calc_question_index", -1) ?: -1
        // Example: questionIndex 2 with subQuestionIndexList [0, 3] gives 3 + 1 = 4; a missing
        // entry or list gives 1.
        mentalIndex = (viewModel?.subQuestionIndexList?.getOrNull(questionIndex - 1) ?: 0) + 1
        searchType = arguments?.getString("searchType") ?: ""
        solutionEnterFromType =
            arguments?.getInt("solution_enter_from_type", 3) ?: 3
        mentalParam = arguments?.getString("mental")
        detectionId = arguments?.getString("detectionId")
        mentalSearchId = arguments?.getString("mental_search_id")
        // Bundle.getInt without a default returns 0 when the key is absent, so this is never null
        // once arguments exist.
        questionIndexMental = arguments?.getInt("question_index_mental")
        ALog.i(
            TAG,
            "MentalCalcResult initData questionIndex-$questionIndex mentalIndex-$mentalIndex subCount:${viewModel?.questionPieceList?.size ?: 0}，searchId:${questionPiece?.pieceId}"
        )
        // The web card loads either for a valid question position or in mental mode ("1"), where
        // the URL comes from arguments rather than the piece.
        if (questionIndex > 0 || mentalParam == "1") {
            loadCalcWeb(questionIndex)
        }
        // Mental mode hides the tab row entirely and builds no tabs or SubPageObservers.
        if (mentalParam != "1") {
            updateTabIndicatorColor()
            populateTabs()
        } else {
            view?.findViewById<TabLayout>(R.id.avk)?.gone()
        }
    }

    /**
     * Three outcomes: no items shows a QuestionNumView in place of the web content, one item hides
     * the tab row, and several items build one tab and one observer each.
     */
    private fun populateTabs() {
        val mentalCalcItems = getMentalCalcItems(questionPiece)
        var size = mentalCalcItems?.size ?: 0
        if (mentalParam == "1") {
            size = 1
        }
        if (size < 1) {
            // Index 1 plus one observer lets the enter and leave events still fire for this single
            // placeholder page.
            mentalIndexLiveData.value = 1
            addSubPageObserver(1)
            view?.findViewById<TabLayout>(R.id.avk)?.gone()
            view?.findViewById<NestedScrollView>(R.id.id)?.removeAllViews()
            view?.findViewById<NestedScrollView>(R.id.id)?.addView(
                QuestionNumView(requireContext()).apply {
                    // The count shown uses the unfiltered item list, so in CORRECT mode it can be
                    // non-zero even when the filter left no tabs.
                    setQuestionNumText(questionPiece?.mentalCalcInfo?.size ?: 0)
                    contentView = this
                },
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).also {
                    it.leftMargin = OrientationAdaptHelper.getCenteredOffset(
                        getOrientationVM().orientation
                    )
                })
        } else {
            view?.findViewById<NestedScrollView>(R.id.id)?.show()
            if (size > 1) {
                view?.findViewById<TabLayout>(R.id.avk)?.show()
                view?.findViewById<TabLayout>(R.id.avk)?.removeAllTabs()
                for (i in 0 until size) {
                    view?.findViewById<TabLayout>(R.id.avk)?.apply {
                        val tab: TabLayout.Tab = newTab()
                        // The tab's own view ignores clicks; the custom index view's click
                        // listener selects the tab instead.
                        tab.view.isClickable = false
                        val solutionIndexView = SolutionIndexView(context).apply {
                            setBizScene(solutionEnterFromType)
                            if (mentalIndex == (i + 1)) {
                                updateDimTextColor()
                            } else {
                                updateTextColor()
                            }
                            setIndex("$questionIndex-${(i + 1)}")
                            setOnClickListener {
                                selectTab(tab)
                            }
                        }
                        // Only the tab matching the restored mentalIndex is added as selected.
                        addTab(tab.setCustomView(solutionIndexView), mentalIndex == (i + 1))
                        addSubPageObserver(i + 1)
                    }
                }
            } else {
                view?.findViewById<TabLayout>(R.id.avk)?.gone()
                view?.findViewById<TabLayout>(R.id.avk)?.removeAllTabs()
            }
        }
    }

    /**
     * Both observers are bound to the fragment's lifecycle, and each LiveData delivers its current
     * value once the owner is active, so a new observer computes its state right away.
     */
    private fun addSubPageObserver(index: Int) {
        SubPageObserver(index).also { observer ->
            visibleLiveData.observe(this, observer.visibleObserver)
            mentalIndexLiveData.observe(this, observer.indexObserver)
            subPageObservers += observer
        }
    }

    override fun initData() {
        // subIndex is zero-based, and a tab is only selected when this fragment's question is the
        // view model's current one and the web page has loaded.
        viewModel?.selectedIndexLiveData?.observe(viewLifecycleOwner) { subIndex ->
            ALog.d(
                TAG,
                "observe subIndex $subIndex  questionIndex $questionIndex currentSelectedPieceIndex ${viewModel?.currentIndex}"
            )
            viewModel?.mentalCalculationIndex = subIndex

            if (viewModel?.currentIndex == (questionIndex - 1) && pageLoaded) {
                view?.findViewById<TabLayout>(R.id.avk)?.let {
                    it.getTabAt(subIndex)?.let { tab ->
                        view?.findViewById<TabLayout>(R.id.avk)?.selectTab(tab)
                    }
                }
            }
        }
        viewModel?.contentHeightLiveData?.observe(viewLifecycleOwner) {
            ALog.d(TAG, "observe web content height: ${it.questionIndex}-${it.mentalIndex} ${it.contentHeight}")
            // Heights are reported for every question and item, so only the entry matching this
            // fragment's question and selected item is applied.
            if (questionIndex == it.questionIndex && mentalIndex == it.mentalIndex) {
                val height = view?.findViewById<BulletCardView>(R.id.ic)?.height
                if (height != it.contentHeight && it.contentHeight > 0) {
                    // Skipped when the card already has that height or the reported height is not
                    // positive; the value is converted with toPx before it is applied.
                    setWebContentHeight(it.contentHeight.toPx())
                }
                view?.findViewById<NestedScrollView>(R.id.id)
                    ?.scrollTo(0, scrollPositions[mentalIndex] ?: 0)
            }
        }
        viewModel?.isResultReadyLiveData?.observe(viewLifecycleOwner) {
            updateVisibility()
        }
        // Each time searching turns true the praise check runs, but reportPageStatistics returns
        // early unless the fragment is resumed.
        viewModel?.isSearchingLiveData?.observe(this) {
            if (it) {
                reportPageStatistics()
            }
        }
    }

    fun setWebContentHeight(height: Int) {
        // Nothing happens if the card, its kitView or the view it yields is null.
        view?.findViewById<BulletCardView>(R.id.ic)?.kitView?.b()?.let {
            it.setHeight(height)
        }
    }

    /**
     * Mental mode takes the search id, detection id and question index from the arguments;
     * otherwise they come from the question piece and the parameter. Kotlin string templates write
     * a null value as the text "null".
     */
    private fun loadCalcWeb(questionIndex: Int) {
        val searchId = if (mentalParam == "1") mentalSearchId else questionPiece?.pieceId?.toString()
        val detectionId = if (mentalParam == "1") {
            detectionId
        } else {
            questionPiece?.detectionId?.toString()
        }
        val questionIndex = if (mentalParam == "1") questionIndexMental else questionIndex
        var curUrl = "$baseUrl&search_id=$searchId"
        curUrl += "&search_type=$searchType"
        curUrl += "&mental_index=$mentalIndex"
        curUrl += "&question_index=$questionIndex"
        curUrl += "&query_id=$detectionId"
        curUrl += "&search_num=${viewModel?.questionPieceList?.size ?: 0}"
        val pageName = if (searchType == "correction_result") {
            "homework_correction_result"
        } else {
            "photo_search_result"
        }
        curUrl += "&page_name=$pageName"
        curUrl += "&mental=$mentalParam"
        curUrl += "&mental_search_id=$mentalSearchId"

        ALog.i(TAG, "loadCalcWeb " + curUrl)
        // Loading stops with a toast only when all three ids are null or empty; one present id is
        // enough to go ahead.
        if (searchId.isNullOrEmpty() && detectionId.isNullOrEmpty() && mentalSearchId.isNullOrEmpty()) {
            ToastManager.show("参数非法，请退出页面后重新进入")
            return
        }
        // Failures inside the load block are only logged through the error callback.
        runAsync({
            // Fragment 未附加到 Context 时不加载
            if (context != null) {
                view?.findViewById<BulletCardView>(R.id.ic)

                    ?.a(Uri.parse(curUrl))
            }
        }) { ALog.e(TAG, "loadCalcWeb failed", it) }
    }

    override fun onPause() {
        super.onPause()
        // Forces visibility off whatever the lifecycle state, so the active observer sends its
        // leave event.
        updateVisibility(false)
        resumed = false
    }

    fun leaveSubPage(index: Int) {
        val extraParam = JSONObject()
        viewModel?.fillTrackParams(extraParam)
        // Example: question 2, item 3 gives "question2-result3".
        extraParam.put("sub_page_name", "question$questionIndex-result$index")
        ALog.d(TAG, "calclog Leave ${questionIndex}-$index")
        TutorEventTracker.trackEvent("leave_sub_page", extraParam, context = context)
        lastEnterTime = 0
    }

    private fun refreshMentalIndex() {
        mentalIndex = (viewModel?.subQuestionIndexList?.getOrNull(questionIndex - 1) ?: 0) + 1
    }

    fun reportPageStatistics() {
        if (!resumed) {
            return
        }
        val activity = activity
        // Only a BaseStatisticsActivity supplies a page name; any other host passes an empty
        // string.
        val pageName: String? = if (activity is BaseStatisticsActivity) {
            val statisticActivity = activity
            statisticActivity.getPageName()
        } else {
            null
        }
        viewModel?.tryShowPraiseDialog(pageName.orEmpty())
    }

    fun enterSubPage() {
        // Enter events less than 200 ms after the previous one are dropped.
        if ((System.currentTimeMillis() - lastEnterTime) < 200) {
            return
        }

        val extraParam = JSONObject()
        viewModel?.fillTrackParams(extraParam)
        ALog.d(TAG, "calclog Enter ${questionIndex}-${mentalIndex}")
        extraParam.put("sub_page_name", "question$questionIndex-result$mentalIndex")
        val list = getMentalCalcItems(questionPiece)
        val correctStatus =
            list?.getOrNull(mentalIndex - 1)?.correctContent?.status ?: QuestionCorrectStatus.Unknown
        extraParam.put("correct_status", correctStatus.value)
        TutorEventTracker.trackEvent("enter_sub_page", extraParam, context = context)
        lastEnterTime = System.currentTimeMillis()
        lastEnterIndex = mentalIndex
    }

    /**
     * The same object is passed to the card in initViews and again in onDestroyView before the
     * card is released.
     */
    private val bulletLifeCycle = object : IBulletLifeCycle.a() {
        override fun onLoadUriSuccess(uri: Uri, provider: p?) {
            ALog.d(
                TAG,
                "onLoadUriSuccess questionIndex $questionIndex"
                        + " mentalIndex $mentalIndex"
            )
            pageLoaded = true
        }

        override fun onLoadFail(uri: Uri, e: Throwable) {
            ALog.e(TAG, "calc web load error ${e.message}")
        }
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView so the view lookups still find the card.
        view?.findViewById<BulletCardView>(R.id.ic)?.b(bulletLifeCycle)
        view?.findViewById<BulletCardView>(R.id.ic)?.release()
        super.onDestroyView()
    }

    /**
     * Already holds a query string, so loadCalcWeb appends each parameter with "&"; as a public
     * field it can be replaced before onPageCreated builds the URL.
     */
    @JvmField
    var baseUrl = "https://h5.example/edu/mental-arithmetic/index.html?show_loading=0&hide_nav_bar=1&should_full_screen=1&disable_swipe=1&status_font_mode=light&photo_enter_method=other&enableSecLink=1&sec_link_scene=common&enable_prefetch=1&bdhm_bid=turing_hybrid&disable_auto_expose=1"

    /**
     * Returns the same layout that onCreateView inflates.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_mental_calc_result
    }

    companion object {
        private const val TAG = "MentalCalcResultV2Fragment"
    }

}
