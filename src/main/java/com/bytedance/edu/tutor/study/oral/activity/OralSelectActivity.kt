/*
 * Runs the oral practice selection page: a list of knowledge points backed by OralSelectViewModel,
 * and a title bar that opens a textbook configuration dialog. setupTopBar registers page state
 * callbacks with the view model, and these switch between the skeleton, empty or error views and
 * the list. The content callback builds the RecyclerView and its OralSelectItemBinder. The
 * binder's callbacks report clicks and open either a printing route or the practice page for a
 * result, and a RESULT_OK from the practice page triggers a refresh. The shared flags
 * scrollPending and loadReportPending control the scroll to the saved position and the one-time
 * landing report, and every use of the nullable binding field goes through a null check.
 */
package com.bytedance.edu.tutor.study.oral.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.common.utility.ScreenUtils
import com.bytedance.edu.tutor.abtest.experiments.LazyBoolFlagExperiment
import com.bytedance.edu.tutor.account.UserInfoCache
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.page.ITutorRefresh
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.roma.OralPracticeSchemeModel
import com.bytedance.edu.tutor.roma.StudyHistorySchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.settings.isSearchHistoryV2Enabled
import com.bytedance.edu.tutor.study.R
import com.bytedance.edu.tutor.study.databinding.OralPracticeSelectActivityBinding
import com.bytedance.edu.tutor.study.oral.fragment.OralSelectConfigFragment
import com.bytedance.edu.tutor.study.oral.itembinder.OralSelectItemBinder
import com.bytedance.edu.tutor.study.oral.model.OralSelectViewModel
import com.bytedance.edu.tutor.study.oral.model2.OralSelectDialogClickData
import com.bytedance.edu.tutor.study.oral.recyclerview.OralSelectLinearLayoutManager
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.async.ViewUtils
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.setupRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.router.Router
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.toast.ToastManager
import com.edu.tutor.guix.style.UiUtils

/**
 * The view model is the single source of data here; the activity only turns its state and
 * callbacks into view changes and reports.
 */
class OralSelectActivity : BaseActivity() {

    companion object {
        // 打开练习页使用的 requestCode
        private const val PUBLISH_REQUEST_CODE = 0x10001
    }

    /**
     * Set in getLayoutId and cleared in onDestroy, so it is null before inflation and after
     * destruction.
     */
    private var binding: OralPracticeSelectActivityBinding? = null
    /**
     * Lets onBackPressed tell the top-bar exit apart from the system back key, so only one exit
     * event is reported per exit.
     */
    private var exitClicked = false

    /**
     * Created lazily by the viewModels delegate and kept across configuration changes, so page
     * data outlives a rotation.
     */
    val components by viewModels<OralSelectViewModel>()

    /**
     * Its itemCount decides in updateLoadState whether the first load shows the skeleton.
     */
    var adapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * Kept here so startScroll can reach the custom manager; while null, a posted scroll does
     * nothing.
     */
    var layoutManager: LinearLayoutManager? = null
    /**
     * Receives layout-ready, scroll and reached-bottom events; every call uses ?. so events before
     * the adapter is built are dropped.
     */
    var selectController: OralSelectItemBinder? = null

    // 标记是否需要滚动到记录的位置
    var scrollPending = true
    // 标记是否需要上报落地页事件
    private var loadReportPending = true

    /**
     * Filled in onPageCreated and passed to OralSelectItemBinder; both stay 0 until then.
     */
    var screenHeight = 0
    var screenWidth = 0

    /**
     * Start time of the config dialog, used to compute how long the dialog stayed open.
     */
    var configShowTime = 0L

    /**
     * Set in onCreate before super.onCreate, so loading_time in reportPageLoaded also counts the
     * base class setup.
     */
    private var createTime = 0L

    /**
     * Inflates the view binding, sets it as the content view here and stores it; null is returned
     * because no layout resource id is used.
     */
    override fun getLayoutId(): Int? {
        val binding = OralPracticeSelectActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.binding = binding
        return null
    }

    /**
     * With a null binding, neither the empty view nor the top bar is wired.
     */
    override fun initData() {
        super.initData()
        binding?.let {
            setupEmptyView(it)
            setupTopBar(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 记录创建启动时间
        createTime = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
    }

    /**
     * Configures the loading animation, the empty text and the retry button text used later by
     * updateLoadState.
     */
    private fun setupEmptyView(binding: OralPracticeSelectActivityBinding) {
        with(binding.emptyView) {
            startLottieLoading(
                "images",
                "qiPaoJiaZai.json"
            ) {
                it.setSize(UiUtils.dpToPx(55), UiUtils.dpToPx(16))
            }
            setEmptyText("暂无知识点")
            clearDetailText()
            setupButtonText("点击重试")
            setLottieLoadingText("页面加载中")
        }
        // The title click is bound only through this path, so it depends on initData finding a
        // binding.
        bindTitleClick()
    }

    // 点击标题栏标签
    private fun bindTitleClick() {
        binding?.let { binding ->
            binding.titleLayout.apply {
                // The up arrow marks the closed dialog state; showConfigFragment flips the arrow
                // down while the dialog is open and back up when it closes.
                setTitleIconState(binding.backIcon, true)
                // The 500 ms throttle keeps rapid taps from opening the dialog twice.
                ViewUtils.setThrottleClickListener(this, 500L) {
                    showConfigFragment(binding)
                }
            }
        }
    }

    // 选择配置弹框
    private fun showConfigFragment(binding: OralPracticeSelectActivityBinding, showLog: Boolean = true) {
        // Without a section list, no dialog opens: a toast is shown and the config is requested
        // again, so the user has to tap again afterwards.
        if(components.hasSectionList()) {
            // showLog is false when refreshIfGradeMissing opens the dialog on its own, so
            // frame_enter counts only user taps.
            if(showLog) components.reportClickSelectPageLog("frame_enter", "oral_practice_settings")
            // Options changed inside the dialog only mark the options; the committed selection
            // stays as it was, so a cancel can restore the marks from it.
            components.reportItemShowSelectDialogLog()
            setTitleIconState(binding.backIcon, false)
            // Taken just before show, so the leave log measures the dialog's own lifetime.
            configShowTime = System.currentTimeMillis()
            // The !! requires that hasSectionList is true only when getSectionList returns
            // non-null.
            OralSelectConfigFragment.show(supportFragmentManager, components.getSectionList()!!, { selectData, type ->
                components.reportClickSelectDialogLog(selectData, type)
            }, {
                clickData ->
                setTitleIconState(binding.backIcon, true)
                // On cancel, the marks are restored from the committed selection.
                if(!clickData.isClickOk) {
                    components.revertSelection()
                    components.reportClickSelectDialogLog(OralSelectDialogClickData(false))
                }
                if (clickData.isClickOk) {
                    // On confirm, the choice is sent to the server, which saves it, and the click is
                    // reported with the selection it was made on.
                    components.updateClickData(clickData.gradleOption, clickData.termOption, clickData.zoneOption)
                    components.reportClickSelectDialogLog(
                        OralSelectDialogClickData(
                            true,
                            components.selectData?.gradleOption,
                            components.selectData?.termOption,
                            components.selectData?.zoneOption
                        )
                    )
                }
                // Runs on both confirm and cancel; for example, opening at 10,000 ms and closing
                // at 13,500 ms reports 3,500.
                components.reportLeaveSelectDialogLog(System.currentTimeMillis() - configShowTime)
            })
        } else{
            ToastManager.show("教材信息异常，请稍后尝试~")
            // Asks for the config again after the toast, so a later tap can find a section list.
            components.getConfigSync()
        }
    }

    // 更新标题栏标签
    private fun updateTitleVisibility(show: Boolean = true) {
        binding?.apply {
            titleLayout.apply {
                if (show) {
                    visibility = View.VISIBLE
                    // The text comes from selectConfigTitle; the LiveData observer in setupTopBar
                    // also rewrites it on every title change.
                    titleText.text = components.selectConfigTitle
                    TutorLogger.debug(
                        "oral_select_tag",
                        "updatePageView text=${components.selectConfigTitle}"
                    )
                } else {
                    visibility = View.GONE
                }
            }
        }
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        // Starts the first load with the passive strategy, whereas the retry buttons and the
        // practice result use ACTIVE_REFRESH.
        components.refreshWithProvider(ITutorRefresh.RefreshStrategy.PASSIVE_REFRESH) { this@OralSelectActivity }
        // Screen size is read here and later handed to the item binder together with the space
        // outside the list.
        screenHeight = ScreenUtils.getScreenHeight(applicationContext)
        screenWidth = ScreenUtils.getScreenWidth(applicationContext)
    }

    // 标题箭头状态
    fun setTitleIconState(view: ImageView, stateUp: Boolean) {
        // stateUp selects the up-arrow drawable and false selects the down arrow.
        view.setBackgroundResource(if (stateUp) R.drawable.platform_package_oral_title_arrow_up else R.drawable.platform_package_oral_title_arrow_down)
    }

    // 页面状态
    fun updateLoadState(
        binding: OralPracticeSelectActivityBinding,
        loadResult: LoadResult?,
        loadAction: () -> Unit = {}
    ) {
        // START_LOAD with an empty adapter gives the skeleton and hides both the empty view and
        // the group. START_LOAD with items keeps the list and shows the empty view in its loading
        // status. Null hides the empty view and shows the group.
        val isLoading = if (loadResult != null) {
            // The skeleton appears only on a first load; a reload with items already present uses
            // the empty view's loading status instead.
            val isLoading = loadResult == LoadResult.START_LOAD && adapter.itemCount == 0
            binding.emptyView.apply {
                visibility = if (!isLoading) View.VISIBLE else View.GONE
                updateStatus(loadResult, loadAction)
            }
            isLoading
        } else {
            binding.emptyView.hide()
            false
        }
        binding.skeletonBinding.root.visibility = if (isLoading) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the group's layout space while the skeleton covers it.
        binding.group.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
    }

    // RV 加载
    fun setupRecyclerView() {
        // Runs each time the content callback fires, so scrollPending is re-armed before a new
        // layout listener is added.
        binding?.let { binding ->
            scrollPending = true
            val recyclerView = binding.recyclerView
            recyclerView.apply {
                show()
                // A new global layout listener is added on every call; it acts only on the first
                // layout after scrollPending was set.
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (scrollPending) {
                            scrollPending = false
                            // 布局完成后滚动到记录的位置
                            selectController?.onLayoutReady()
                            // The view model recomputes selectedOption before it is read, so the
                            // scroll target reflects the current data.
                            components.updateSelectedPosition()
                            val scrollPosition = components.selectedOption
                            // A negative group or offset means no saved position; the listener
                            // then stays attached but does nothing until scrollPending is set
                            // again.
                            if (scrollPosition.groupPosition >= 0 && scrollPosition.childPositionOffset >= 0) {
                                TutorLogger.debug("oral_select_tag", "onGlobalLayout startScroll: ${scrollPosition.groupPosition}-${scrollPosition.childPositionOffset}}")
                                // For example, group 3 with offset 120 scrolls item 3 so that 120
                                // px of it sit above the list top.
                                startScroll(
                                    binding,
                                    scrollPosition.groupPosition,
                                    scrollPosition.childPositionOffset
                                )
                                // Removed only after a real scroll, so it cannot scroll again on
                                // later layouts.
                                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            }
                        }
                    }
                })
                setupRecyclerView {
                    val lm =
                        OralSelectLinearLayoutManager(this@OralSelectActivity) {
                            x, y ->
                            selectController?.onScroll(x, y)
                        }
                    lm.orientation = RecyclerView.VERTICAL
                    // Stored on the activity for startScroll as well as set on the RecyclerView,
                    // so both refer to the same manager.
                    this@OralSelectActivity.layoutManager = lm
                    // 设置布局管理器
                    layoutManager = lm
                    // Each point name becomes one String row, which is why the binder is
                    // registered for String.
                    setDataSet(components.pointNames)

                    // 设置 adapter
                    setAdapter {
                        this@OralSelectActivity.adapter.apply {
                            // The fourth argument is the screen height not used by the list, for
                            // example 2400 - 2000 = 400 px; before the list is measured,
                            // measuredHeight is 0 and the full screen height is passed.
                            val controller =
                                OralSelectItemBinder(
                                    components.subPointsMap,
                                    screenHeight,
                                    screenWidth,
                                    screenHeight - recyclerView.measuredHeight,
                                    getEnterFrom(),
                                    components.isTopicSelected,
                                    { point ->
                                        components.onTopicClick(point.pointId)
                                        // A topic click first updates the selection in the view
                                        // model and then reports it.
                                        components.reportClickSelectPageLog("practice_enter", "oral_practice_choosen", point)
                                    },
                                    { pair, point ->
                                        components.savePointPosition(point.pointId, pair)
                                        // The chosen count pair is saved per point id before the
                                        // report, so a later getPointQuestionCount can see it.
                                        components.reportClickSelectPageLog("practice_enter", "oral_practice_num", point)
                                    },
                                    components.pointPositionOf,
                                    { point ->
                                        components.reportClickSelectPageLog("practice_enter", "oral_practice_printing", point)
                                        // Opens the printing page for this point with a URL built
                                        // by the view model.
                                        Router.buildRoute(this@OralSelectActivity, components.buildPointUrl(point)).open()
                                    },
                                    { point ->
                                        components.reportClickSelectPageLog("practice_enter", "oral_practice_start", point)
                                        // Only options that have ids become parameters; for
                                        // example, grade id 3 and zone id 7 with no term give
                                        // grade=3 and version=7, and no schedule.
                                        val params = mutableMapOf<String, String>()
                                        val selectedConfig = components.selectData
                                        selectedConfig?.gradleOption?.optionId?.let { params["grade"] = it.toString() }
                                        selectedConfig?.zoneOption?.optionId?.let { params["version"] = it.toString() }
                                        selectedConfig?.termOption?.optionId?.let { params["schedule"] = it.toString() }
                                        val pointId = point.pointId
                                        val pointName = point.pointName
                                        val count = components.getPointQuestionCount(point.pointId)
                                        TutorLogger.debug("oral_select_tag", "OralPracticeSchemeModel count=$count")
                                        // Opened for a result with PUBLISH_REQUEST_CODE, so
                                        // onActivityResult can refresh the list when practice ends
                                        // with RESULT_OK.
                                        SchemeRouter.openRomaForResult(
                                            OralPracticeSchemeModel(pointId, count, pointName, params),
                                            this@OralSelectActivity,
                                            PUBLISH_REQUEST_CODE
                                        )
                                    },
                                    {
                                        // Returns the selection at call time, not at binder
                                        // creation, so the binder sees later dialog confirms.
                                        components.selectData
                                    },
                                    { pointId ->
                                        components.getPointQuestionCount(pointId)
                                    },
                                    this@OralSelectActivity.lifecycleScope,
                                    { adapterPosition, offset ->
                                        if (!scrollPending && adapterPosition == components.pointNames.size - 1 && offset == 0) {
                                            startScroll(binding, adapterPosition, offset)
                                        }
                                    }
                                )
                            selectController = controller
                            // The binder is registered for String, matching the point-name rows.
                            register(
                                String::class.java,
                                controller
                            )
                        }
                    }
                }
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // 滚动停止且已到底部
                        if(newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                            selectController?.onScrollToBottom()
                        }
                    }
                })
            }

        }
    }

    // 滚动到指定位置，post 成功时返回 true
    fun startScroll(binding: OralPracticeSelectActivityBinding, position: Int, offset: Int): Boolean {
        // post returns whether the runnable was queued. The scroll runs later, so the page is
        // checked again, and the offset is negated: offset 120 moves the item 120 px above the
        // top.
        return binding.recyclerView.post {
            if (!isDestroyed && !isFinishing) {
                layoutManager?.scrollToPositionWithOffset(position, -offset)
            }
        }
    }

    // 隐藏列表
    fun hideRecyclerView() {
        // makeInvisible keeps the list's layout space while the empty view or skeleton is shown.
        binding?.recyclerView?.makeInvisible()
    }

    // 顶部Title栏数据资源
    private fun setupTopBar(binding: OralPracticeSelectActivityBinding) {
        with(binding.titleBinding) {
            // The icon and its container both exit, so a tap on either hit area works.
            oralTeacherPracticeBackIcon.setClickListener {
                exitPractice()
            }

            oralTeacherPracticeBackContainer.setClickListener {
                exitPractice()
            }

            oralTeacherPracticeTitleTv.text = "口算练习"

            // 右上角入口：答题记录
            oralTeacherPracticeMoreContainer.show()
            // The container and the icon both open the record page.
            oralTeacherPracticeMoreContainer.setClickListener {
                openPracticeRecord()
            }
            oralTeacherPracticeMoreIcon.setClickListener {
                openPracticeRecord()
            }
        }

        components.apply {
            // The six callbacks, in order: show the list, show loading, show empty, show an error
            // with retry, show a network error with retry, and rebind the adapter. All but the
            // loading and rebind callbacks first call reportPageLoaded.
            setPageStateCallbacks({
                reportPageLoaded()
                updateTitleVisibility()
                // A null result hides the empty view and shows the group before the list is built.
                updateLoadState(binding, null)
                setupRecyclerView()
            },
            {
                updateTitleVisibility()
                hideRecyclerView()
                updateLoadState(binding, LoadResult.START_LOAD)
            },
            {
                reportPageLoaded()
                updateTitleVisibility()
                hideRecyclerView()
                updateLoadState(binding, LoadResult.EMPTY)
            },
            {
                reportPageLoaded()
                updateTitleVisibility()
                hideRecyclerView()
                updateLoadState(binding, LoadResult.ERROR_CAN_RETRY) {
                    // Retry forces an active refresh, unlike the passive first load.
                    components.refreshData(ITutorRefresh.RefreshStrategy.ACTIVE_REFRESH)
                }
            },
            {
                reportPageLoaded()
                updateTitleVisibility()
                hideRecyclerView()
                updateLoadState(binding, LoadResult.NET_ERROR) {
                    components.refreshData(ITutorRefresh.RefreshStrategy.ACTIVE_REFRESH)
                }
            },
            {
                // Rebinds every row, because which rows changed is not known here.
                this@OralSelectActivity.adapter.notifyDataSetChanged()
            })
            // Each title change updates the label and also checks whether the grade guide dialog
            // should open.
            selectTitleLiveData.observe(this@OralSelectActivity) {
                binding.titleText.text = components.selectConfigTitle
                TutorLogger.debug("oral_select_tag", "initClickState text=${components.selectConfigTitle}")
                refreshIfGradeMissing()
            }
        }
    }

    // 退出当前页面
    fun exitPractice() {
        // Set before onBackPressed so the override skips the Android-specific exit report.
        exitClicked = true
        components.reportClickSelectPageLog("frame_enter", "oral_practice_exit")
        onBackPressed()
    }

    // 打开练习记录
    fun openPracticeRecord() {
        // With history V2, the study history page opens on the math practice tab; otherwise the
        // view model supplies the record scheme.
        if (isSearchHistoryV2Enabled()) {
            val model = StudyHistorySchemeModel(getPageName(), true, StudyHistorySchemeModel.DefaultSelectTab.MATH_PRACTICE)
            SchemeRouter.openRoma(model, this, false)
        } else {
            SchemeRouter.openRoma(components.getRecordsSchemeModel(), this)
        }
        components.reportClickSelectPageLog("frame_enter", "oral_practice_record")
    }

    // 年级未填写时弹出教材选择
    fun refreshIfGradeMissing() {
        // A missing user or grade falls back to 0, which is then compared against the same two
        // Grade values.
        val gradeValue = UserInfoCache.getUserInfo()?.grade?.value ?: 0
        val hasGrade = gradeValue != Grade.Unknown.value && gradeValue != Grade.NoneGrade.value
        val isLazyBoolUser = LazyBoolFlagExperiment.isNestedFlagEnabled()
        // The guide needs all three conditions. It opens without the frame_enter log and is marked
        // as shown even when showConfigFragment only shows the toast.
        if (components.canShowGradeGuide() && !hasGrade && isLazyBoolUser) {
            binding?.let { showConfigFragment(it, false) }
            components.markGradeGuideShown()
        }
    }

    // 通知落地页数据加载完成
    fun reportPageLoaded() {
        // Runs once per activity instance, so later state changes do not report again; for
        // example, creation at 1,000 ms and a first result at 2,800 ms give loading_time 1,800.
        if (loadReportPending) {
            loadReportPending = false
            // The collected values are handed to addParams, and page_name matches getPageName.
            mapOf<String, Any>(
                "page_name" to "oral_practice",
                "enter_from" to getEnterFrom(),
                "loading_time" to (System.currentTimeMillis() - createTime)).also { addParams(it) }
        }
    }

    // 刷新页面
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the practice page refreshes the list; other results are
        // ignored.
        if (requestCode == PUBLISH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Re-arms the scroll so the list goes back to the saved position after the refresh
            // lays it out.
            scrollPending = true // 设置自动滚动
            components.refreshData(
                ITutorRefresh.RefreshStrategy.ACTIVE_REFRESH
            ) // 主动刷新页面
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropped after super.onDestroy, so later null-checked uses become no-ops.
        this.binding = null
    }

    
    // 返回键也上报一个埋点
    override fun onBackPressed() {
        // The report is sent after super.onBackPressed, and only for the system back key, because
        // exitPractice sets exitClicked first.
        super.onBackPressed()
        if (!exitClicked) {
            components.reportClickSelectPageLog("frame_enter", "oral_practice_exit_android")
        }
    }

    /**
     * Found views are cached by id; misses are not cached, so a view added later can still be
     * found.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Also passed to the study history page as the source page name.
     */
    override fun getPageName(): String {
        return "oral_practice"
    }
}
