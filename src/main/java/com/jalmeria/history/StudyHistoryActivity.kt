/*
 * Shows the user's study history either as one record page or as a tab strip over a pager of
 * record pages, chosen from the scheme model passed in the launch intent. At startup a logged-out
 * user is sent to login and a login callback is registered. The code then picks the branch and
 * loads content at once only if the user is already logged in; a later login success loads it
 * through the callback. In the tab branch, the view model's label list drives building tabs and
 * pages, and per-tab unread counts drive dots. The view model's edit flag reshapes the nav bar,
 * while click and show events carry the current tab's sub-page name.
 */
package com.jalmeria.history

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.EventReporter
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.LoginStateCallback
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.lifecycle.activityScope
import com.bytedance.edu.tutor.log.TutorLog
import com.bytedance.edu.tutor.report.reportPageLeave
import com.bytedance.edu.tutor.roma.StudyHistorySchemeModel
import com.bytedance.edu.tutor.study.databinding.StudyHistoryActivityBinding
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.view.setOnDebounceClickListener
import com.bytedance.news.common.service.manager.ext.getService
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.theme.ColorResolver
import com.edu.tutor.guix.theme.ThemeColor
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jalmeria.history.viewmodel.HistoryViewModel
import hippo.api.turing.question_search.question.kotlin.ReocrdTabType
import hippo.api.turing.question_search.question.kotlin.SearchRecordLabel
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.math.ceil

class StudyHistoryActivity : BaseActivity(), HistoryPageHost {
    /**
     * Nullable because onDestroy clears it; every use goes through ?. so binding-dependent work in
     * late callbacks is skipped.
     */
    private var binding: StudyHistoryActivityBinding? = null

    // true: 单一页面模式；false: ViewPager2 多 tab 逻辑
    private var useMultiTab: Boolean = false
    private var singlePageAdapter: HistorySinglePageAdapter? = null
    /**
     * Set in initData when login was requested; the first onResume afterwards checks the result
     * and resets it.
     */
    private var needLoginCheck = false

    private val viewCache = mutableMapOf<Int, View>()
    override fun findCachedView(id: Int): View? {
        // Only hits are cached; an id that findViewById misses is looked up again on the next
        // call.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    val viewModel: HistoryViewModel by viewModels()

    /**
     * One factory per label, rebuilt in setupTabs and handed to the pager adapter; each invocation
     * creates a new page fragment.
     */
    private val pageFactories = arrayListOf<() -> Fragment>()

    // 中文注释：顶部 TabLayout 的自定义 Tab 视图
    private var tabViews: ArrayList<TabItemView> = arrayListOf()

    /**
     * Null when the extra is absent or is not a StudyHistorySchemeModel; its isMultiTab and
     * defaultSelectTab decide the page branch and the initial tab.
     */
    val schemeModel: StudyHistorySchemeModel? by lazy {
        intent?.extras?.getParcelable<Parcelable>("param_schema_model") as? StudyHistorySchemeModel
    }

    // 中文注释：当前选中的 Tab 类型（单页面模式使用）
    private var currentTabType: ReocrdTabType = ReocrdTabType.AIProblemSolving
    /**
     * Search ids mapped to true here are skipped by reportItemShow.
     */
    private val deleteSelection: HashMap<Long, Boolean> = HashMap()
    private var singlePageTitle: String? = null
    override fun getLayoutId(): Int = 2131624629


    private fun getAccountService(): AccountService? {
        return getService(AccountService::class)
    }

    override fun initViewBinding() {
        super.initViewBinding()
        binding = StudyHistoryActivityBinding.bind(findViewById(R.id.aok))
        binding?.let {
            initBackButton(it)
        }

    }

    /**
     * Also recomputes useMultiTab from the scheme, so the flag is set whenever this runs. Example:
     * isMultiTab false with defaultSelectTab ESSAY gives "essay_history"; isMultiTab true or null
     * gives "learning_record".
     */
    override fun getPageNameKey(): String = run {
        useMultiTab = schemeModel?.isMultiTab == false
        if (useMultiTab) {
            when (schemeModel?.defaultSelectTab) {
                StudyHistorySchemeModel.DefaultSelectTab.ESSAY -> "essay_history"
                StudyHistorySchemeModel.DefaultSelectTab.WRITING -> "write_history"
                StudyHistorySchemeModel.DefaultSelectTab.ENGLISH_WRITING -> "english_writing_tutor_history"
                else -> "learning_record"
            }
        } else {
            "learning_record"
        }
    }

    override fun getPageName(): String {
        // Single-page mode names the page from the fixed currentTabType; tab mode derives it from
        // the pager's current tab through getDefaultPageName.
        return if (useMultiTab) subPageNameOf(currentTabType) else getDefaultPageName()
    }

    override fun initView() {
        super.initView()
        viewModel.enterFrom = schemeModel?.enterFrom
        binding?.let { initNavBar(it) }
        // Shows the delete button only if the feature switch allows it; edit-mode changes later
        // toggle it again.
        setDeleteButtonVisible(true)
    }

    private fun initNavBar(binding: StudyHistoryActivityBinding) {
        binding.ivNavBack.run { setOnDebounceClickListener { finish() } }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Selecting a tab restyles it and clears unread for its record type in the view
                // model.
                tab?.customView?.let { v ->
                    (v as? TabItemView)?.let { itv ->
                        itv.setSelectedStyle(true)
                        // 中文注释：选中时清除该类型的未读
                        itv.getRecordTabType()?.let { type -> viewModel.clearUnread(type) }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // A page-leave event is reported on every unselect, before the tab's style is
                // reset.
                reportPageLeave(this@StudyHistoryActivity)
                (tab?.customView as? TabItemView)?.let { itv ->
                    // 中文注释：取消选中（恢复未选中态样式）
                    itv.setSelectedStyle(false)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        binding.navBar.run {
            getTitleTv().setTextColor(ThemeColor.titleColor())
            // The top-right button toggles edit mode through lifecycleScopeLaunch.
            setTopRightBtnClickListener { lifecycleScopeLaunch() }
            getTopRightTxt().setTextColor(ColorResolver.getColor(2131099686))
        }

    }

    private fun lifecycleScopeLaunch() {
        // Nothing happens when no account service is found or ensureLogin returns false.
        activityScope.launch {
            val service = getService(AccountService::class)
            if (service == null) return@launch
            if (service.ensureLogin(this@StudyHistoryActivity)) {
                // loadingFlag true means edit mode, so this flips it: false or null enters edit
                // mode, true leaves it, and the report records which direction was taken.
                val isSelecting = viewModel.loadingFlag.value == true
                viewModel.setLoading(!isSelecting)
                //region 埋点
                val eventParams = JSONObject()
                eventParams.put("page_name", getPageNameKey())
                eventParams.put("sub_page_name", subPageNameOf(getCurrentTabType()))
                eventParams.put("button_type", if (isSelecting) "delete_mode_cancel" else "enter_delete_mode")
                EventReporter.report("click_button", eventParams, null, this@StudyHistoryActivity)
                //endregion
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // If the user is still not logged in, or no account service is found, the page closes; the
        // flag is cleared either way so later resumes skip this.
        if (needLoginCheck) {
            getAccountService()?.let {
                if (!it.isLogin) {
                    finish()
                }
            } ?: run {
                finish()
            }
            needLoginCheck = false
        }
    }

    /**
     * Registered in initData and unregistered in onDestroy; only a successful login acts, loading
     * the content that initData skipped while logged out.
     */
    private val loginCallback = object : LoginStateCallback {
        override fun onLoginSuccess() {
            loadContent()
        }

        override fun onLogout() {

        }

        override fun onLoginFail(type: String) {

        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy and before the binding is cleared.
        getService(AccountService::class)?.unRegisterLoginStateCallback(loginCallback)
        super.onDestroy()
        binding = null
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        getAccountService()?.let {
            if (!it.isLogin) {
                needLoginCheck = true
                getAccountService()?.gotoLogin()
            }
        } ?: run {
            needLoginCheck = true
            getAccountService()?.gotoLogin()
        }
        getService(AccountService::class)?.registerLoginStateCallback(loginCallback)
        // Observers are attached before loadContent below triggers any request.
        initObservers()
        // 初始化页面分支 UI
        useMultiTab = schemeModel?.isMultiTab == false
        if (useMultiTab) {
            // 隐藏多 Tab 相关
            binding?.flContainer?.let { it.show() }
            binding?.tabLayout?.let { it.hide() }
            binding?.viewPager?.let { it.hide() }
            // 顶部标题根据 defaultSelectTab 初始化
            val titleString = when (schemeModel?.defaultSelectTab) {
                StudyHistorySchemeModel.DefaultSelectTab.ESSAY ->{
                    currentTabType = ReocrdTabType.EssayCorrection
                    "批改记录"
                }
                StudyHistorySchemeModel.DefaultSelectTab.WRITING ->{
                    currentTabType = ReocrdTabType.Writing
                    "历史记录"
                }
                StudyHistorySchemeModel.DefaultSelectTab.ENGLISH_WRITING ->{
                    currentTabType = ReocrdTabType.EnglishWriting
                    "历史记录"
                }
                StudyHistorySchemeModel.DefaultSelectTab.AI_PROB -> {
                    currentTabType = ReocrdTabType.AIProblemSolving
                    "答疑记录"
                }
                StudyHistorySchemeModel.DefaultSelectTab.HOMEWORK,
                StudyHistorySchemeModel.DefaultSelectTab.MENTAL ->{
                    currentTabType = ReocrdTabType.HomeworkCorrection
                    "批改记录"
                }
                StudyHistorySchemeModel.DefaultSelectTab.PIC_TRANSLATE ->{
                    currentTabType = ReocrdTabType.PicTranslate
                    "翻译记录"
                }
                else -> null
            }
            if (titleString != null) {
                // Kept so that leaving edit mode restores this title instead of the generic one.
                singlePageTitle = titleString
                binding?.navBar?.setTitle(titleString)
            }
        } else {
            // 显示多 Tab 相关
            binding?.flContainer?.let { it.hide() }
            binding?.tabLayout?.let { it.show() }
            binding?.viewPager?.let { it.show() }
        }
        // Only loads when already logged in; otherwise loginCallback loads after login succeeds.
        if (getAccountService()?.isLogin == true) {
            loadContent()
        }

    }
    private fun initBackButton(binding: StudyHistoryActivityBinding) {
        binding.ivNavBack.run {
            setOnDebounceClickListener { finish() }
        }
    }

     fun loadContent() {
        // Single-page mode adds one page fragment straight into the container, passing the tab
        // type's int value and sub_enter_from; commitAllowingStateLoss lets the commit go through
        // even after state is saved. Tab mode only requests labels, and the label observer builds
        // the pages.
        if (useMultiTab) {
            // 单页面：按 currentTabType 加载
            val fragment = HistorySinglePageFragment()
            val args = Bundle()
            args.putInt(ARG_TAB_TYPE, currentTabType.value)
            args.putString(ARG_SUB_ENTER_FROM, schemeModel?.schemaExtraParams?.get("sub_enter_from"))
            fragment.arguments = args
            supportFragmentManager.beginTransaction()
                .add(R.id.akh, fragment)
                .commitAllowingStateLoss()
        } else {
            viewModel.requestTabs()
        }

    }

    private fun initObservers() {
        viewModel.getRecordLabels().observe(this) { list ->
            binding?.tabLayout?.let { it.show() }
            setupTabs(list)
            observeTabCounts()
        }
        // FAIL shows a network error whose retry resets to the start-load state and requests
        // labels again; LOADING shows the start-load state; any other status hides the view.
        viewModel.getLoadingStatus().observe(this) {
            TutorLog.info("StudyHistoryActivity", "[initObserver] loadingStatusLiveData it=" + it)
            binding?.emptyView?.let {empty->
                TutorLog.info("StudyHistoryActivity", "[initObserver] loadingStatusLiveData start")
                when (it) {
                    HistoryViewModel.LoadingStatus.FAIL -> {
                        empty.show()
                        empty.setLoadResult(LoadResult.NET_ERROR) {
                            empty.setLoadResult(LoadResult.START_LOAD)
                            viewModel.requestTabs()
                        }
                    }
                    HistoryViewModel.LoadingStatus.LOADING -> {
                        empty.show()
                        empty.setLoadResult(LoadResult.START_LOAD)
                    }
                    else -> {
                        empty.hide()
                        empty.setLoadResult(LoadResult.FINISH_LOAD)
                    }
                }
            }
        }
        viewModel.loadingFlag.observe(this, Observer { inEditMode ->
            TutorLog.info("StudyHistoryActivity", "[initObserver] editModeLiveData inEditMode=" + inEditMode)
            val pager = binding?.viewPager
            // Edit mode hides tabs and back, blocks pager swipes and titles the bar with the
            // current label. Leaving it restores them (tabs only in multi-tab mode) and sets the
            // fixed title, or the page's own title in single-page mode.
            if (inEditMode) {
                setDeleteButtonVisible(false)
                binding?.navBar?.getTopRightTxt()?.visibility = View.VISIBLE
                binding?.tabLayout?.visibility = View.GONE
                binding?.ivNavBack?.visibility = View.GONE
                // getCurrentLabelName gives an empty title when no loaded label matches the
                // current type.
                binding?.navBar?.setTitle(getCurrentLabelName())
                pager?.isUserInputEnabled = false
            } else {
                setDeleteButtonVisible(true)
                binding?.navBar?.getTopRightTxt()?.visibility = View.GONE
                if (!useMultiTab) binding?.tabLayout?.visibility = View.VISIBLE
                binding?.ivNavBack?.visibility = View.VISIBLE
                binding?.navBar?.setTitle(singlePageTitle ?: "学习记录")
                pager?.isUserInputEnabled = true
            }
        })
        // Enables the top-right button only when the flag is true, and dims it to 0.8 alpha
        // otherwise.
        viewModel.showEmptyFlagLive.observe(this, Observer { isEnable ->
            binding?.navBar?.getTopRightBtn()?.alpha = if (isEnable) 1f else 0.8f
            binding?.navBar?.getTopRightBtn()?.isEnabled = isEnable
        })
    }

    fun setDeleteButtonVisible(isVisible: Boolean) {
        // When showing, the feature switch decides: true shows and false hides. A missing service
        // or null answer falls through to hide. Hiding never consults the switch.
        if (isVisible) {
            getService(FeatureLibraService::class)?.deleteStudyRecordAbTestEnable()?.let {
                binding?.navBar?.getTopRightBtn()?.visibility = if (it) View.VISIBLE else View.GONE
                return
            }
        }
        binding?.navBar?.getTopRightBtn()?.visibility = View.GONE
    }

    // 中文注释：观察各 Tab 的未读数变化
    fun observeTabCounts() {
        // Each unread LiveData is matched to a tab by record type; counts for a type with no tab
        // are ignored.
        for (item in viewModel.tabUnreadItems) {
            item.observe(this) { data ->
                val type = data.tabType
                val count = data.count
                // 中文注释：根据 tabType 找到对应的标签索引
                val tabIndex = tabViews.indexOfFirst { it.getRecordTabType() == type }
                val tabView = tabViews.getOrNull(tabIndex) ?: return@observe
                // 当前 Tab 正好可见时，直接清除未读
                val isCurrentPage =  (binding?.viewPager?.currentItem == tabIndex)
                // The visible tab never keeps a dot, because a positive count there is cleared at
                // once. Example: count 3 for tab 1 while the pager shows tab 1 clears it; while it
                // shows tab 0, tab 1 gets the dot.
                if (isCurrentPage && count > 0) {
                    tabView.setUnreadDot(false)
                    viewModel.clearUnread(type)
                } else {
                    tabView.setUnreadDot(count > 0)
                }
            }
        }
    }

    // 中文注释：根据返回的标签创建 TabLayout 的自定义视图和对应页面
    fun setupTabs(list: List<SearchRecordLabel>) {
        // Rebuilds everything from the label list, so a repeated label emission replaces the old
        // tabs and page factories.
        tabViews.clear()
        pageFactories.clear()
        list.forEach {
            val tabItemView = TabItemView(this)
            tabItemView.text = it.name
            tabItemView.setSelectedStyle(false) // 默认：未选中态
            tabItemView.setRecordTabType(it.type)
            tabViews.add(tabItemView)
            // The factory captures this label, so each page fragment receives its own type's int
            // value.
            pageFactories.add { ->
                val pageFragment = HistorySinglePageFragment()
                pageFragment.arguments = Bundle().apply {
                    putInt(ARG_TAB_TYPE, it.type.value)
                    putString(ARG_SUB_ENTER_FROM, schemeModel?.schemaExtraParams?.get("sub_enter_from"))
                }
                pageFragment
            }
        }
        // Only the outer tabs get edge margins; with a single label both calls apply to the same
        // view.
        tabViews.firstOrNull()?.applyEdgeMargin()
        tabViews.lastOrNull()?.applyEdgeMargin(false)
        singlePageAdapter = HistorySinglePageAdapter(pageFactories, this)
        binding?.viewPager?.let { viewPager ->
            viewPager.adapter = singlePageAdapter
            viewPager.currentItem = 0
            // Finds the tab matching the scheme's defaultSelectTab and falls back to index 0.
            // Example: WRITING with labels [AIProblemSolving, Writing] selects index 1, while a
            // type with no label selects 0.
            val index = tabViews.indexOfFirst { tabView ->
               val type =  when (schemeModel?.defaultSelectTab) {
                    StudyHistorySchemeModel.DefaultSelectTab.ESSAY -> ReocrdTabType.EssayCorrection
                    StudyHistorySchemeModel.DefaultSelectTab.WRITING -> ReocrdTabType.Writing
                    StudyHistorySchemeModel.DefaultSelectTab.ENGLISH_WRITING -> ReocrdTabType.EnglishWriting
                    StudyHistorySchemeModel.DefaultSelectTab.AI_PROB -> ReocrdTabType.AIProblemSolving
                    StudyHistorySchemeModel.DefaultSelectTab.HOMEWORK -> ReocrdTabType.HomeworkCorrection
                    StudyHistorySchemeModel.DefaultSelectTab.MENTAL -> ReocrdTabType.HomeworkCorrection
                    StudyHistorySchemeModel.DefaultSelectTab.PIC_TRANSLATE -> ReocrdTabType.PicTranslate
                    StudyHistorySchemeModel.DefaultSelectTab.LIVE_TUTOR -> ReocrdTabType.LiveTutor
                    StudyHistorySchemeModel.DefaultSelectTab.HAND_WRITING_ERASE -> ReocrdTabType.HandwriteErase
                    StudyHistorySchemeModel.DefaultSelectTab.GENERAL_VISION -> ReocrdTabType.GeneralVision
                    else -> ReocrdTabType.AIProblemSolving
                }
                tabView.getRecordTabType() == type
            }
            viewPager.currentItem = if(index == -1) 0 else index
        }


        val tabLayout = binding?.tabLayout
        val pager = binding?.viewPager
        if (tabLayout != null && pager != null) {
            // Auto-refresh and smooth scroll are off; tab i gets tabViews[i] as its custom view,
            // matching the pager's position order.
            TabLayoutMediator(tabLayout, pager, false, false) { tab, position ->
                tab.customView = tabViews.getOrNull(position)
            }.attach()
        }else{
            TutorLog.e("StudyHistoryActivity","tabLayout is null")
        }
    }

    /**
     * page_number is ceil(position/10) rendered as a float string: 0 gives "0.0", 10 gives "1.0",
     * 11 gives "2.0". The writing button_type override applies only in single-page mode and
     * replaces any value from the caller.
     */
    fun reportClickEvent(extraParams: Map<String, String>, position: Int) {
        val mutableMap = HashMap(extraParams)
        if (useMultiTab && currentTabType == ReocrdTabType.Writing) {
            // 中文注释：单页面模式下写作记录使用单独的按钮类型
            mutableMap["button_type"] = "learning_record_details"
        }
        mutableMap["photo_search_rank"] = position.toString()
        mutableMap["page_number"] = ceil(position.toFloat() / 10f).toString()
        mutableMap["sub_page_name"] = subPageNameOf(getCurrentTabType())

        EventReporter.report("click_button", JSONObject(mutableMap.toMap()), getSubEnterFromJson(), this)

    }

    /**
     * Uses the same rank and page_number fields as reportClickEvent, so index 11 reports page
     * "2.0".
     */
    fun reportItemShow(extraParams: Map<String, String>, index: Int, searchId: Long?) {
        // 无 searchId 或已标记的 item 不做上报
        if (searchId == null || deleteSelection[searchId] == true) {
            return
        }

        val mutableMap = HashMap(extraParams)
        mutableMap["photo_search_rank"] = index.toString()
        mutableMap["page_number"] = ceil(index.toFloat() / 10f).toString()
        mutableMap["sub_page_name"] = subPageNameOf(getCurrentTabType())

        EventReporter.report("item_show", JSONObject(mutableMap.toMap()), getSubEnterFromJson(), this)
    }

    fun getDefaultPageName(): String {
        val tabType = getCurrentTabType()
        return subPageNameOf(tabType)
    }

    fun getCurrentLabelName(): String {
        val tabType = getCurrentTabType()
        val result = viewModel.getRecordLabels().value?.firstOrNull { it.type == tabType }
        return result?.name ?: ""
    }

    /**
     * In tab mode the pager index picks the tab; before tabs are built, index 0 against an empty
     * list gives null, which getDefaultPageName then passes to subPageNameOf.
     */
    override fun getCurrentTabType(): ReocrdTabType? {
        val currentTabType = if (useMultiTab) this.currentTabType else {
            val currentItem = binding?.viewPager?.currentItem ?: 0
            // 按列表顺序的索引查找对应 tabView
            tabViews.getOrNull(currentItem)?.getRecordTabType()
        }
        TutorLog.info("StudyHistoryActivity","[getCurrentTabType] type=$currentTabType")
        return currentTabType
    }

    fun getSubEnterFromJson(): JSONObject {
        val json = HashMap<String, String>()
        // A missing sub_enter_from is sent as an empty string via orEmpty rather than being left
        // out.
        json["sub_enter_from"] = schemeModel?.schemaExtraParams?.get("sub_enter_from").orEmpty()
        return toJsonObject(json)
    }

    // 返回码为 OK 且携带关闭标志时，关闭本页
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closing needs both the request code and RESULT_OK; a null data intent counts as not
        // closing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val shouldClose = data?.getBooleanExtra("should_close_history", false) == true
            if (shouldClose) {
                finish()
            }
        }
    }

    companion object {
    }
}
