/*
 * Runs the picture-creation home screen. It shows a vertical list of creation tools, an
 * auto-looping banner, and a two-page pager of topic and feed fragments joined to a tab strip.
 * initData builds the pager before the tabs, shows a placeholder tool row, asks the view model for
 * tool configs and banners, then observes both results to fill the list and the banner. The tab
 * listener and onResume/onPause keep tabType and the fragments' enter/leave sub-page tracking in
 * step with the selected tab. tabType in turn sets the sub-page name sent with banner events, and
 * tool clicks open one of the generate-image activities and send a click event.
 */
package com.bytedance.tutor.creation.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.creation.R
import com.bytedance.edu.tutor.creation.databinding.CreationActivityHomeBinding
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.report.ReportHelper
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.DpUtils as DpUtil
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.setClickListener as safeClick
import com.bytedance.edu.tutor.tools.setClickListener as clickDebounce
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import com.bytedance.tutor.creation.adapter.BannerItemListener
import com.bytedance.tutor.creation.adapter.CreationTabBannerAdapter
import com.bytedance.tutor.creation.binder.CreationPlaceholderAdapterItem
import com.bytedance.tutor.creation.binder.CreationToolAdapterItem
import com.bytedance.tutor.creation.util.CreationToolMapper
import com.bytedance.tutor.creation.fragment.CreationFeedFragment
import com.bytedance.tutor.creation.fragment.CreationTopicFragment
import com.bytedance.tutor.creation.model.CreationPlaceholderModel
import com.bytedance.tutor.creation.model.CreationRouteHelper
import com.bytedance.tutor.creation.model.CreationTabViewModel
import com.bytedance.tutor.creation.widget.CreationTabItemView
import com.edu.tutor.guix.navbar.TutorNavBar
import com.edu.tutor.guix.theme.ColorTheme
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ss.android.agilelogger.ALog
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import hippo.api.turing.aigc.kotlin.BannerInfo
import hippo.api.turing.aigc.kotlin.CreativePicToolConfig
import org.json.JSONObject

class CreationHomeActivity : BaseActivity() {

    /**
     * Set in getLayoutId and nulled in onDestroy, so every use goes through a safe call.
     */
    private var binding: CreationActivityHomeBinding? = null
    /**
     * Assigned in setupViewPager; reading it before initData has run would throw.
     */
    private lateinit var pageAdapter: PageAdapter
    private val viewModel: CreationTabViewModel by viewModels()
    /**
     * Tool configs from the view model, refilled in place by updateTools. It stays one instance
     * because this object is what CreationToolAdapterItem is given at registration.
     */
    private val tools = arrayListOf<CreativePicToolConfig>()
    private val toolAdapter = MultiTypeAdapter()
    /**
     * The order is the position contract: index 0 is the topic fragment and 1 the feed fragment.
     * This matches tabTitles and the position checks in the tab listener, onResume and onPause.
     */
    private val fragments: MutableList<Fragment> = mutableListOf()
    private val tabTitles = arrayListOf<String>()
    /**
     * Which page is current; it drives currentTabName and subPageName.
     */
    enum class TabType {
        TOPIC,
        POST
    }
    companion object {
        private const val TAG = "CreationHomeActivity"
    }
    /**
     * Visit id attached to banner events. A fresh one is taken in each onResume, so every return
     * to the screen starts a new visit.
     */
    var subPageVisitId = CreationToolMapper.getSubPageVisitId()
    /**
     * Starts as TOPIC because page 0 is shown first; only onTabSelected changes it.
     */
    var tabType: TabType = TabType.TOPIC
    /**
     * After a recreation the fragment manager may already hold a restored instance, so that one is
     * reused; otherwise a new fragment is made. This way the tracking calls here reach the
     * restored instance.
     */
    private val feedFragment: CreationFeedFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<CreationFeedFragment>().firstOrNull()
            ?: CreationFeedFragment()
    }
    /**
     * Same lookup-or-create rule as feedFragment, for the topic page.
     */
    private val topicFragment: CreationTopicFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<CreationTopicFragment>().firstOrNull()
            ?: CreationTopicFragment()
    }
    /**
     * Looked up on every access rather than cached; it is handed to the tool binder when the list
     * is set up.
     */
    private val accountService: AccountService
        get() = ServiceLocator.getService(AccountService::class)

    override fun getPageName(): String = "create_homepage"

    /**
     * Maps tabType to a tracking name: TOPIC gives "topic_activity", POST gives "have_a_look".
     */
    val currentTabName: String
        get() {
            return when(tabType){
                TabType.TOPIC -> {
                    "topic_activity"
                }
                TabType.POST -> {
                    "have_a_look"
                }
            }
        }

    /**
     * Same mapping as currentTabName; this is the value the banner show and click events send as
     * sub_page_name.
     */
    val subPageName: String
        get() {
            return when(tabType){
                TabType.TOPIC -> {
                    "topic_activity"
                }
                TabType.POST -> {
                    "have_a_look"
                }
            }
        }

    /**
     * The theme is applied before super.onCreate so it is in place before any view is inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(2131886734)
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflates the view binding and sets its root as the content view directly, keeping the
     * binding for the skeleton view. Null is returned because no layout id is used.
     */
    override fun getLayoutId(): Int? {
        CreationActivityHomeBinding.inflate(layoutInflater).also {
            setContentView(it.root)
            binding = it
        }
        return null
    }

    /**
     * Wires the nav bar back button and the history icon, which records a click with an empty tool
     * name and opens the record route. It also wires the guide icon, then sets up the tool list.
     */
    override fun initView() {
        super.initView()
        findViewById<TutorNavBar>(R.id.navBar).setLeftClickListener { onBackPressed() }
        findViewById<AppCompatImageView>(R.id.ivActionHistory).clickDebounce {
            trackButtonClick("pic_create_record", "")
            SchemeRouter.openScheme(this, creationRoute)
        }
        initToolRecycler()
        findViewById<AppCompatImageView>(R.id.image_creation_guide_icon).safeClick {
            SchemeRouter.openScheme(this, CreationRouteHelper.guideSchema())
        }
    }

    /**
     * The adapter gets two row types: a CreativePicToolConfig row drawn by CreationToolAdapterItem
     * with the shared tools list, and a CreationPlaceholderModel row shown while configs load. A
     * tool click comes back as a subtype and goes to onToolClick.
     */
    private fun initToolRecycler() {
        findViewById<RecyclerView>(R.id.image_creation_tools_point_recyclerview).initRecyclerView {
            layoutManager = LinearLayoutManager(this@CreationHomeActivity).apply {
                orientation = RecyclerView.VERTICAL
            }
            setAdapter {
                toolAdapter.apply {
                    register(CreativePicToolConfig::class.java, CreationToolAdapterItem(
                        accountService, tools
                    ) { toolSubType ->
                        onToolClick(toolSubType)
                    })
                    register(CreationPlaceholderModel::class.java, CreationPlaceholderAdapterItem())
                }
            }
        }
    }

    /**
     * setupViewPager must run before setupTabs because TabLayoutMediator.attach needs the
     * ViewPager2 to already have an adapter. Both requests start before observeData subscribes;
     * LiveData still delivers a result that arrived earlier once the activity is active.
     */
    override fun initData() {
        super.initData()
        setupViewPager()
        setupTabs()
        // 设置老默认值
        toolAdapter.setItems(listOf(CreationPlaceholderModel()))
        toolAdapter.notifyDataSetChanged()
        viewModel.getCreativePicToolConfig()
        viewModel.getCreationBannerInfo()
        observeData()
    }

    /**
     * Two pages, topic then feed. Swiping is enabled, and page 0 is shown without animation.
     */
    private fun setupViewPager(){
        fragments.add(topicFragment)
        fragments.add(feedFragment)
        pageAdapter = PageAdapter(fragments)
        findViewById<ViewPager2>(R.id.vp_creation)?.adapter = pageAdapter
        findViewById<ViewPager2>(R.id.vp_creation)?.isUserInputEnabled = true
        // With only two pages, a limit of 1 keeps the other page created while either one is
        // shown.
        findViewById<ViewPager2>(R.id.vp_creation)?.offscreenPageLimit = 1
        findViewById<ViewPager2>(R.id.vp_creation)?.setCurrentItem(0, false)
    }

    /**
     * Titles must be filled before attach, because the mediator calls configureTab for each page
     * at once and configureTab reads tabTitles by position. With autoRefresh false, the tabs are
     * not rebuilt if the adapter's data changes later.
     */
    private fun setupTabs(){
        tabTitles.clear()
        tabTitles.add("话题广场")
        tabTitles.add("看一看")

        TabLayoutMediator(findViewById(R.id.tab_create_feed),
            findViewById(R.id.vp_creation), false, false){tab, pos->
            configureTab(tab, pos)
        }.attach()

        // On selection, the tab text turns active, a sub-page change is reported, tabType is set
        // and the shown fragment records entry. On unselection, the text turns inactive and the
        // left fragment records leaving. Swiping from 0 to 1 reports the unselect of 0 before the
        // select of 1, so leave is logged before enter.
        findViewById<TabLayout>(R.id.tab_create_feed).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabItem =tab?.customView
                if (tabItem is CreationTabItemView){
                    tabItem.setActiveTextColor()
                }
                // Runs before tabType is updated below.
                ReportHelper.onSubPageChanged(this@CreationHomeActivity)
                if (tab?.position == 0){
                    tabType = TabType.TOPIC
                    topicFragment.trackEnterSubPage()
                    ALog.i(TAG, "enter topic feed")
                }
                if (tab?.position == 1){
                    tabType = TabType.POST
                    feedFragment.reportEnterSubPage()
                    ALog.i(TAG, "enter post feed")
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tabItem =tab?.customView
                if (tabItem is CreationTabItemView){
                    tabItem.setInactiveTextColor()
                }
                if (tab?.position == 0){
                    topicFragment.trackLeaveSubPage()
                }
                if (tab?.position == 1){
                    feedFragment.reportLeaveSubPage()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        // 设置默认选中
        val defaultTab = findViewById<TabLayout>(R.id.tab_create_feed).getTabAt(0)
        defaultTab?.select()
        // During attach, the mediator already selected tab 0 to match the pager's current item,
        // before this listener was added. select() on an already selected tab counts as a
        // reselection, so the active color is set here directly.
        val defaultTabItem =  findViewById<TabLayout>(R.id.tab_create_feed).getTabAt(0)?.customView
        if (defaultTabItem is CreationTabItemView){
            defaultTabItem.setActiveTextColor()
        }
    }

    /**
     * Each tab gets a custom view that takes its text from tabTitles by pos; the tab listener
     * later recolors the tab through this view.
     */
    private fun configureTab(tab: TabLayout.Tab, pos: Int){
        val tabItem = CreationTabItemView(this)
        tabItem.setTabText(tabTitles, pos)
        tab.customView = tabItem
    }

    /**
     * Serves the fixed fragment list. createFragment returns the prebuilt instances rather than
     * new ones, so the pager and the lazy properties refer to the same objects. Item ids equal
     * positions, so each page keeps one id while the list is unchanged.
     */
    inner class PageAdapter(private val fragmentList: List<Fragment>) : FragmentStateAdapter(
        this@CreationHomeActivity
    ) {
        override fun getItemCount(): Int {
            return fragmentList.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    /**
     * For tool configs, a null value is ignored and the placeholder stays. For banners, the
     * skeleton is hidden on any result, and the banner view is hidden for a null or empty list and
     * built otherwise.
     */
    private fun observeData() {
        viewModel.getCreativeTools().observe(this) { list ->
            list?.let { updateTools(it) }
        }

        viewModel.bannerInfo.observe(this) { list ->
            binding?.skeletonView?.visibility = View.GONE
            if (list.isNullOrEmpty()) {
                findViewById<Banner<BannerInfo, CreationTabBannerAdapter>>(R.id.tab_banner)?.visibility = View.GONE
            } else {
                findViewById<Banner<BannerInfo, CreationTabBannerAdapter>>(R.id.tab_banner)?.visibility = View.VISIBLE
                initBanner(list)
            }
        }
    }

    /**
     * Builds a new adapter over the list each time banners arrive. Its show callback sends
     * item_show with the banner id and rank. The click listener opens the banner's schema when it
     * has one and always sends click_button. Both events read subPageName and subPageVisitId when
     * they fire, not when the banner is built.
     */
    fun initBanner(list: List<BannerInfo>){
        ALog.i(TAG, "init banner data")
        var screenWidth = UiUtil.getScreenWidth(this)
        var imageWidth = screenWidth - DpUtil.toPx(32)
        val adapter =
            CreationTabBannerAdapter(this, list) { bannerId, rank ->
                TutorTracker.track("item_show", JSONObject(mapOf(
                    "page_name" to "create_homepage",
                    "sub_page_name" to subPageName,
                    "subpage_visit_id" to subPageVisitId,
                    "function_type" to "banner",
                    "banner_id" to bannerId,
                    "item_rnk" to rank.toString()
                )), context = findViewById<Banner<BannerInfo, CreationTabBannerAdapter>>(R.id.tab_banner).context)
            }
        val banner = findViewById<Banner<BannerInfo, CreationTabBannerAdapter>>(R.id.tab_banner)
        // Corner radius of 16dp, converted to pixels.
        banner?.setBannerRound(UiUtil.dpToPx(this, 16f).toFloat() * 1f)
        with(banner) {
            setIndicator(CircleIndicator(context))
            setAdapter(adapter)
            isAutoLoop(true)
            setIndicatorGravity(0)
            // Places the indicator 20dp from the left and 12dp from the bottom.
            setIndicatorMargins(
                IndicatorConfig.Margins(
                    DpUtil.toPx(20),
                    DpUtil.toPx(0),
                    DpUtil.toPx(0),
                    DpUtil.toPx(12)
                )
            )
            setIndicatorSelectedColor(ColorTheme.selectedTextColor())
            setIndicatorNormalColor(ColorTheme.unselectedTextColor())
            setIndicatorWidth(DpUtil.toPx(4.5), DpUtil.toPx(4.5))
            setIndicatorHeight(DpUtil.toPx(4.5).toInt())
            setIndicatorSpace(DpUtil.toPx(4))
            // Ties the banner to the activity lifecycle, alongside the explicit start and stop in
            // onStart and onStop.
            addBannerLifecycleObserver(this@CreationHomeActivity)
            // Auto-loop interval in milliseconds.
            setLoopTime(3000)
        }
        adapter.setOnBannerItemClickListener(object : BannerItemListener{
            override fun onItemClick(item : BannerInfo) {
                item.schema?.let {
                    SchemeRouter.openScheme(this@CreationHomeActivity, it)
                }
                ALog.i(TAG, "click banner item, bannerId: ${item.bannerId}")
                TutorTracker.track("click_button", JSONObject(mapOf(
                    "page_name" to "create_homepage",
                    "function_type" to "banner",
                    "sub_page_name" to subPageName,
                    "banner_id" to item.bannerId,
                    "button_type" to "banner",
                    "subpage_visit_id" to subPageVisitId,
                    "item_rnk" to item.position
                )), context = findViewById<Banner<BannerInfo, CreationTabBannerAdapter>>(R.id.tab_banner).context)
            }
        })
    }

    /**
     * The tools list is refilled in place first, then the adapter gets one empty
     * CreativePicToolConfig as its only row, replacing the placeholder. The configs themselves
     * reach the row's binder only through the tools list it was given. An empty result still
     * replaces the placeholder with that single row.
     */
    private fun updateTools (list: List<CreativePicToolConfig>) {
        tools.clear()
        tools.addAll(list)
        toolAdapter.setItems(listOf(CreativePicToolConfig()))
        toolAdapter.notifyDataSetChanged()
    }

    /**
     * Mirrors the tab listener for a return to the screen: the selected page records entry again.
     * The visit id is renewed only after that call.
     */
    override fun onResume() {
        super.onResume()
        ALog.i(TAG, "onResume")
        if (findViewById<TabLayout>(R.id.tab_create_feed).selectedTabPosition == 0){
            topicFragment.trackEnterSubPage()
        }
        if (findViewById<TabLayout>(R.id.tab_create_feed).selectedTabPosition == 1){
            feedFragment.reportEnterSubPage()
        }
        subPageVisitId = CreationToolMapper.getSubPageVisitId()
    }

    /**
     * Pairs with onResume, so an entry recorded on resume for the selected page is matched by a
     * leave on pause.
     */
    override fun onPause() {
        super.onPause()
        ALog.i(TAG, "onPause")
        if (findViewById<TabLayout>(R.id.tab_create_feed).selectedTabPosition == 0){
            topicFragment.trackLeaveSubPage()
        }
        if (findViewById<TabLayout>(R.id.tab_create_feed).selectedTabPosition == 1){
            feedFragment.reportLeaveSubPage()
        }
    }

    override fun onStart() {
        super.onStart()
        findViewById<Banner<BannerInfo, CreationTabBannerAdapter>>(R.id.tab_banner)?.start()
    }

    override fun onStop() {
        super.onStop()
        findViewById<Banner<BannerInfo, CreationTabBannerAdapter>>(R.id.tab_banner)?.stop()
    }

    /**
     * The banner is destroyed after super.onDestroy, and the binding is dropped last.
     */
    override fun onDestroy() {
        ALog.i(TAG, "onDestroy")
        super.onDestroy()
        findViewById<Banner<BannerInfo, CreationTabBannerAdapter>>(R.id.tab_banner)?.destroy()
        binding = null
    }

    /**
     * Opens the generator screen for the subtype, each with enter_from "pic_create_homepage", then
     * sends a click event. toolName starts as "text_to_picture" and only Avatar and VoiceToPic
     * replace it; a null subtype opens nothing but is still tracked. For example, Avatar opens
     * AvatarGenerateImgActivity and sends "create_profile_photo" as both button type and tool
     * name.
     */
    private fun onToolClick(toolSubType : CreativePicToolSubType?) {
        var toolName = "text_to_picture"
        if (toolSubType != null){
            ALog.i(TAG, "tool item click, toolSubType: $toolSubType")
            when (toolSubType) {
                CreativePicToolSubType.TextToPic -> {
                    Intent(this, TextGenerateImgActivity::class.java).apply {
                        putExtra("enter_from", "pic_create_homepage")
                        startActivity(this)
                    }
                }
                CreativePicToolSubType.Avatar -> {
                    Intent(this, AvatarGenerateImgActivity::class.java).apply {
                        putExtra("enter_from", "pic_create_homepage")
                        startActivity(this)
                    }
                    toolName = "create_profile_photo"
                }
                CreativePicToolSubType.VoiceToPic -> {
                    Intent(this, VoiceGenerateImgActivity::class.java).apply {
                        putExtra("enter_from", "pic_create_homepage")
                        startActivity(this)
                    }
                    toolName = "voice_to_picture"
                }
                else -> {
                    Intent(this, VoiceGenerateImgActivity::class.java).apply {
                        putExtra("enter_from", "pic_create_homepage")
                        startActivity(this)
                    }
                }
            }
        }
        trackButtonClick(toolName, toolName)
    }

    /**
     * Sends click_button with the fixed page name. The history icon passes an empty tool name, and
     * tool clicks pass the same value for both fields.
     */
    fun trackButtonClick(buttonType : String,toolName : String) {
        TutorTracker.track("click_button", JSONObject(mapOf("page_name" to "create_homepage",
            "button_type" to buttonType, "tool_name" to toolName)), context = this)
    }

    /**
     * Read on each history click. It gives the boe record schema when SpProjectService exists and
     * reports isBoe true, and the normal record schema otherwise, including when the service is
     * absent.
     */
    private val creationRoute: String
        get() {
            return if (ServiceLocator.getService(SpProjectService::class)?.isBoe() == true) {
                CreationRouteHelper.boeRecordSchema()
            } else {
                CreationRouteHelper.recordSchema()
            }
        }

}
