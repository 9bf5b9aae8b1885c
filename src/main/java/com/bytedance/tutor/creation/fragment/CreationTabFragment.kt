/*
 * Builds the creation home screen: a collapsing app bar with story and picture entrances, an
 * auto-looping banner, and a two-page pager for the topic and feed child fragments. The pager and
 * tab strip are wired first in initData, and the view model's banner LiveData then drives the
 * banner. The tabType field is set from tab selection and is sent as the sub-page name with every
 * tracked event, together with subPageVisitId. Login success, a repeated tab click and a title tap
 * scroll everything back to the top, and the first two also refresh both child fragments and the
 * banners.
 */
package com.bytedance.tutor.creation.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.edu.tutor.ScreenBaseFragment
import com.bytedance.edu.tutor.account.AccountLoginStateListener
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.TutorTracker
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.ext.setOnClick
import com.bytedance.edu.tutor.report.ReportHelper
import com.bytedance.edu.tutor.roma.CreationToolsModel
import com.bytedance.edu.tutor.router.SchemaRouter
import com.bytedance.edu.tutor.tools.DpUtil
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.news.common.service.manager.locator.ServiceLocator
import com.bytedance.tutor.creation.R
import com.bytedance.tutor.creation.adapter.BannerItemListener
import com.bytedance.tutor.creation.adapter.CreationTabBannerAdapter
import com.bytedance.tutor.creation.model.CreationTabViewModel
import com.bytedance.tutor.creation.util.CreationToolMapper
import com.bytedance.tutor.creation.widget.TabItemView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.edu.tutor.guix.color.ColorTheme
import com.ss.android.agilelogger.ALog
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import hippo.api.turing.aigc.kotlin.BannerInfo
import kotlin.LazyThreadSafetyMode
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import org.json.JSONObject

class CreationTabFragment : ScreenBaseFragment() {


    /**
     * Selects which sub-page is active; getPageName and getSubPageName both map TOPIC to
     * "topic_activity" and POST to "have_a_look".
     */
    enum class TabType {
        TOPIC,
        POST
    }

    private var pageAdapter: PageAdapter? = null

    /**
     * NONE skips the lazy lock, so the first access must happen on one thread, which here is the
     * main thread during initData.
     */
    private val viewModel: CreationTabViewModel by lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this).get(CreationTabViewModel::class.java) }
    private val accountService by lazy { ServiceLocator.getService(AccountService::class)!! }

    /**
     * Holds the two child fragments in pager order (topic at 0, feed at 1); setupViewPager fills
     * it and PageAdapter reads it by position.
     */
    private var fragments: MutableList<Fragment> = ArrayList()

    /**
     * Titles passed to each TabItemView in configureTab; it must be filled before the mediator is
     * attached, because the mediator builds the tabs from it.
     */
    private val tabTitles = arrayListOf<String>()

    /**
     * Sent as subpage_visit_id with every click and banner event; onResume replaces it with a new
     * id after the child enter events are tracked.
     */
    @JvmField
    var subPageVisitId = CreationToolMapper.getVisitId()

    /**
     * Changed only by the tab listener, so it starts as TOPIC to match the first tab, which
     * setupTabLayout selects.
     */
    @JvmField
    var tabType: TabType = TabType.TOPIC

    /**
     * Single instances shared by the pager, the tracking calls, scrollToTop and
     * refreshCurrentFragment, so those calls reach the same fragments that are on screen.
     */
    val feedFragment by lazy { CreationFeedFragment() }
    val topicFragment by lazy { CreationTopicFragment() }


    /**
     * Kept in a field so onDestroy can remove the same instance that initView added.
     */
    private val appBarOffsetListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
        onAppBarOffsetChanged(appBarLayout, offset)
    }

    /**
     * Both login overloads scroll to top and refresh both children and the banners; logout changes
     * nothing on this screen.
     */
    private val loginStateListener = object : AccountLoginStateListener {
        override fun onLoginSuccess() {
            scrollToTop()
            refreshCurrentFragment()
        }

        override fun onLoginSuccess(uid: String) {
            scrollToTop()
            refreshCurrentFragment()
        }

        override fun onLogout() {

        }

    }

    /**
     * Holds the two Lynx schema URLs; getSchemaUrl picks between them.
     */
    companion object {
        const val TAG = "CreationTabFragment"
        private var schemaBoeUrl =
            "sslocal://lynxview?hide_nav_bar=1&page_name=story_create_homepage&surl=https%3A%2F%2Fstatic-test.example%2Fstory-home%2Ftemplate.js&show_loading=0&container_bg_color=FFFFFF&loading_bg_color=FFFFFF&should_full_screen=1&channel=aigc-community&bundle=story-home%2Ftemplate.js"

        private var schemaOnlineUrl =
            "sslocal://lynxview?hide_nav_bar=1&page_name=story_create_homepage&surl=https%3A%2F%2Fstatic.example%2Fstory-home%2Ftemplate.js&show_loading=0&container_bg_color=FFFFFF&loading_bg_color=FFFFFF&should_full_screen=1&channel=aigc-community&bundle=story-home%2Ftemplate.js"
    }

    override fun getPageName(): String {
        return when (tabType) {
            TabType.TOPIC -> "topic_activity"
            TabType.POST -> "have_a_look"
        }
    }

    override fun getPageId(): String = "create_homepage"

    /**
     * Wires the large and small story and picture entrances, the title tap and the app-bar
     * listener. Each story or picture entrance sends the same click_button payload, differing only
     * in button_type.
     */
    override fun initView() {
        super.initView()
        // Opens the story page at the URL chosen by getSchemaUrl.
        requireView().findViewById<View>(R.id.imgStoryEntrance).let {
            it.setOnClick {
                TutorTracker.trackEvent(
                    "click_button",
                    JSONObject(
                        mapOf(
                            "page_name" to "create_homepage",
                            "sub_page_name" to getSubPageName(),
                            "function_type" to "tools",
                            "button_type" to "story_create",
                            "subpage_visit_id" to subPageVisitId
                        )
                    ),
                    context = context
                )
                SchemaRouter.open(requireContext(), getSchemaUrl())
                ALog.i(TAG, "click story entrance")
            }
        }

        // The small entrance appears as the bar collapses (its alpha follows
        // onAppBarOffsetChanged), so it must behave the same as the large one.
        requireView().findViewById<ImageView>(R.id.imgStorySmallEntrance).setOnClick {
            TutorTracker.trackEvent(
                "click_button",
                JSONObject(
                    mapOf(
                        "page_name" to "create_homepage",
                        "sub_page_name" to getSubPageName(),
                        "function_type" to "tools",
                        "button_type" to "story_create",
                        "subpage_visit_id" to subPageVisitId
                    )
                ),
                context = context
            )
            SchemaRouter.open(requireContext(), getSchemaUrl())
            ALog.i(TAG, "click story entrance")
        }

        requireView().findViewById<View>(R.id.imgPicEntrance).let {
            it.setOnClick {
                TutorTracker.trackEvent(
                    "click_button",
                    JSONObject(
                        mapOf(
                            "page_name" to "create_homepage",
                            "sub_page_name" to getSubPageName(),
                            "function_type" to "tools",
                            "button_type" to "pic_create",
                            "subpage_visit_id" to subPageVisitId
                        )
                    ),
                    context = context
                )
                // The picture entrances open a routed model rather than a schema URL.
                SchemaRouter.openRomaModel(CreationToolsModel(), this@CreationTabFragment)
                ALog.i(TAG, "click picture entrance")
            }
        }

        requireView().findViewById<ImageView>(R.id.imgPicSmallEntrance).let {
            it.setOnClick {
                TutorTracker.trackEvent(
                    "click_button",
                    JSONObject(
                        mapOf(
                            "page_name" to "create_homepage",
                            "sub_page_name" to getSubPageName(),
                            "function_type" to "tools",
                            "button_type" to "pic_create",
                            "subpage_visit_id" to subPageVisitId
                        )
                    ),
                    context = context
                )
                SchemaRouter.openRomaModel(CreationToolsModel(), this@CreationTabFragment)
                ALog.i(TAG, "click picture entrance")
            }
        }


        requireView().findViewById<TextView>(R.id.tvCreationTitle).setOnClick {
            scrollToTop()
        }


        requireView().findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(appBarOffsetListener)

        // Collapsed bar height in pixels; onAppBarOffsetChanged subtracts it from the scroll
        // range, so it must be set before the first offset callback.
        collapsedHeight = UiUtil.dpToPx(requireContext(), 72f)
        ALog.i(TAG, "initView end")
    }

    /**
     * Order matters: the pager and tabs are wired first, then the first refresh is requested, the
     * login callback is registered and the banners are observed.
     */
    override fun initData(arguments: Bundle?) {
        super.initData(arguments)

        setupViewPager()
        setupTabLayout()
        viewModel.refresh()
        ServiceLocator.getService(AccountService::class)
            ?.registerLoginStateCallback(loginStateListener)

        observeBanners()
        ALog.i(TAG, "initData end")
    }


    fun getSubPageName(): String {
        return when (tabType) {
            TabType.TOPIC -> "topic_activity"
            TabType.POST -> "have_a_look"
        }
    }



    override fun onResume() {
        super.onResume()
        ALog.i(TAG, "onResume")
        // Sends the enter event only for the child whose tab is selected, matching the enter and
        // leave pairs sent by the tab listener.
        if (requireView().findViewById<TabLayout>(R.id.profile_tab_layout).selectedTabPosition == 0) {
            topicFragment.trackEnterSubPage()
        }

        if (requireView().findViewById<TabLayout>(R.id.profile_tab_layout).selectedTabPosition == 1) {
            feedFragment.trackEnterSubPage()
        }

        // The new visit id is assigned after the enter events, so all later clicks on this screen
        // carry it.
        subPageVisitId = CreationToolMapper.getVisitId()
    }

    override fun onPause() {
        super.onPause()
        ALog.i(TAG, "onPause")
        // Mirrors onResume so that every sub-page enter event gets a matching leave event.
        if (requireView().findViewById<TabLayout>(R.id.profile_tab_layout).selectedTabPosition == 0) {
            topicFragment.trackLeaveSubPage()
        }

        if (requireView().findViewById<TabLayout>(R.id.profile_tab_layout).selectedTabPosition == 1) {
            feedFragment.trackLeaveSubPage()
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_creation_tab_layout
    }

    private var collapsedHeight = 0

    /**
     * Guards against registering the banner lifecycle observer again each time the banner LiveData
     * emits and initBanner runs.
     */
    private var bannerObserverAdded = false


    /**
     * Adds leftSpace as a left inset to every item except the first and last; with 5 items,
     * positions 1 to 3 get it.
     */
    class CustomItemDecoration : RecyclerView.ItemDecoration() {
        private var leftSpace = 0

        // 除首尾外的 item 添加左间距
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            val itemCount = state.itemCount
            if (position != 0 && position != itemCount - 1) {
                outRect.set(leftSpace, 0, 0, 0)
            }
        }
    }


    /**
     * Serves the fixed child list; the item id is the position, which stays stable because the
     * list never reorders.
     */
    inner class PageAdapter(private val fragmentList: List<Fragment>)
        : FragmentStateAdapter(this@CreationTabFragment) {

        override fun getItemCount(): Int = fragmentList.size

        override fun createFragment(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }


    /**
     * The test URL is used only when SpProjectService exists and reports isBoe() as true;
     * otherwise the online URL is returned.
     */
    fun getSchemaUrl(): String {
        return if (ServiceLocator.getService(SpProjectService::class)?.isBoe() == true) schemaBoeUrl else schemaOnlineUrl
    }

    /**
     * Scrolls both children, then expands the app bar only if its behavior has moved. It resets
     * topAndBottomOffset directly and also animates the expansion.
     */
    fun scrollToTop() {
        ALog.i(TAG, "scroll to top")
        topicFragment.scrollToTop()
        feedFragment.scrollToTop()
        val appBarLayoutParams = requireView().findViewById<AppBarLayout>(R.id.app_bar).layoutParams
        val behavior = (appBarLayoutParams as CoordinatorLayout.LayoutParams).behavior
        if (behavior is AppBarLayout.Behavior) {
            if (behavior.topAndBottomOffset != 0) {
                behavior.topAndBottomOffset = 0
                requireView().findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true, true)
            }
        }
    }

    /**
     * Maps the bar offset to a ratio over the range left after the collapsed height. For example,
     * with totalScrollRange 400 and collapsedHeight 100, an offset of -150 gives 0.5, which sets
     * the small entrances' alpha to 0.5.
     */
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        val offsetRatio = abs(
            offset.toFloat() / (appBarLayout.totalScrollRange - collapsedHeight)
        )
       requireView().findViewById<ImageView>(R.id.imgStorySmallEntrance).alpha = offsetRatio
        requireView().findViewById<ImageView>(R.id.imgPicSmallEntrance).alpha = offsetRatio

        // The title shrinks linearly from 32 dp to 22 dp with the ratio clamped to 0..1; with
        // ratio 0.5 it becomes 32 - 10 * 0.5 = 27 dp.
        val minTextSize = 22
        val maxTextSize = 32
        val textSizeRange = maxTextSize - minTextSize

        // 计算文本大小的插值
        val textSize = maxTextSize - textSizeRange * min(1f, max(0f, offsetRatio))
        requireView().findViewById<TextView>(R.id.tvCreationTitle).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
    }


    /**
     * Runs on each non-empty banner emission. It rebuilds the adapter, styles the indicator,
     * starts a 3-second loop and sizes the view to the screen width minus 32 dp.
     */
    fun initBanner(banners: List<BannerInfo>) {
        ALog.i(TAG, "init banner data")
        // Height is the width divided by a fixed ratio; a width of 1000 px gives a height of 388
        // px after truncation.
        val bannerWidth = UiUtil.getScreenWidth(requireContext()) - DpUtil.toPx(32)
        // banner图固定高宽比例
        val bannerHeight = (bannerWidth / 2.5769231f).toInt()

        requireView().findViewById<Banner<BannerInfo, CreationTabBannerAdapter>>(R.id.vbBanner).apply {
            // Exposure callback: an absent localPosition is sent as the text "null", because
            // Kotlin's toString on a null value returns that text.
            val adapter = CreationTabBannerAdapter(requireContext(), banners) { bannerId: Long?, localPosition: Int? ->
                TutorTracker.trackEvent(
                    "item_show",
                    JSONObject(
                        mapOf(
                            "page_name" to "create_homepage",
                            "sub_page_name" to getSubPageName(),
                            "subpage_visit_id" to subPageVisitId,
                            "function_type" to "banner",
                            "banner_id" to bannerId,
                            "item_rnk" to localPosition.toString()
                        )
                    ),
                    context = context
                )

            }

            setBannerRound(UiUtil.dpToPx(requireContext(), 16f) * 1f)
            setIndicator(CircleIndicator(context))
            setAdapter(adapter)
            isAutoLoop(true)

            setIndicatorGravity(IndicatorConfig.Direction.LEFT)
            setIndicatorMargins(
                IndicatorConfig.Margins(
                    DpUtil.toPx(20),
                    DpUtil.toPx(0),
                    DpUtil.toPx(0),
                    DpUtil.toPx(12)
                )
            )


            // 设置 indicator 样式
            setIndicatorSelectedColor(ColorTheme.getPrimaryColor())
            setIndicatorNormalColor(ColorTheme.getNormalColor())

            // addBannerLifecycleObserver ties the banner to this fragment's lifecycle; the flag
            // keeps it to a single registration.
            if (!bannerObserverAdded) {
                addBannerLifecycleObserver(this@CreationTabFragment)
                bannerObserverAdded = true
            }
            setLoopTime(3000L)

            adapter.setOnBannerItemClickListener(object : BannerItemListener {

                // Returns early if the fragment is detached. It opens the schema only when one is
                // present, but the click is tracked either way.
                override fun onBannerItemClick(item: BannerInfo) {
                    if (!isAdded || requireContext() == null) return
                    item.schema?.let { schemaUrl ->
                        SchemaRouter.open(requireContext(), schemaUrl)
                    }
                    ALog.i(TAG, "click banner item, bannerId: ${item.bannerId}")
                    TutorTracker.trackEvent(
                        "click_button",
                        JSONObject(
                            mapOf(
                                "page_name" to "create_homepage",
                                "function_type" to "banner",
                                "sub_page_name" to getSubPageName(),
                                "banner_id" to item.bannerId,
                                "button_type" to "banner",
                                "subpage_visit_id" to subPageVisitId,
                                "item_rnk" to item.position
                            )
                        ),
                        context = this@apply.context
                    )
                }
            })
            // 动态指定banner高度，而非xml中的固定高度
            ViewUtils.setSize(this, bannerWidth, bannerHeight)
        }
    }

    /**
     * Uses view?., so without a view the list and adapter are still built but nothing is attached;
     * offscreenPageLimit 1 keeps the other page alive.
     */
    private fun setupViewPager() {
        fragments.add(topicFragment)
        fragments.add(feedFragment)

        pageAdapter = PageAdapter(fragments)
        view?.findViewById<ViewPager2>(R.id.vp2)?.adapter = pageAdapter
        view?.findViewById<ViewPager2>(R.id.vp2)?.isUserInputEnabled = true
        view?.findViewById<ViewPager2>(R.id.vp2)?.offscreenPageLimit = 1
        view?.findViewById<ViewPager2>(R.id.vp2)?.setCurrentItem(0, false)
    }


    /**
     * Tab titles must be set before the mediator is attached. The two false flags turn off auto
     * refresh on adapter changes and smooth scrolling on tab clicks.
     */
    private fun setupTabLayout() {
        tabTitles.apply {
            clear()
            add("话题广场")
            add("看一看")
        }
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.profile_tab_layout),
            requireView().findViewById<ViewPager2>(R.id.vp2),
            false,
            false
        ) { tab, position ->
            configureTab(tab, position)
        }.attach()

        requireView().findViewById<TabLayout>(R.id.profile_tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Updates tabType and sends the enter event for the new page; together with
            // onTabUnselected this keeps sub-page tracking paired as the user switches tabs.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.customView as? TabItemView)?.onSelected()
                ReportHelper.report(requireContext())
                if (tab?.position == 0) {
                    tabType = TabType.TOPIC
                    topicFragment.trackEnterSubPage()
                    ALog.i(TAG, "enter topic feed")
                }

                if (tab?.position == 1) {
                    tabType = TabType.POST
                    feedFragment.trackEnterSubPage()
                    ALog.i(TAG, "enter post feed")
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.customView as? TabItemView)?.onUnselected()

                if (tab?.position == 0) {
                    topicFragment.trackLeaveSubPage()
                }

                if (tab?.position == 1) {
                    feedFragment.trackLeaveSubPage()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        // Attaching the mediator already selects the first tab before this listener exists, so
        // select() here reaches the empty onTabReselected. The next line therefore applies the
        // selected styling to the custom view directly.
        requireView().findViewById<TabLayout>(R.id.profile_tab_layout).getTabAt(0)?.select()

        (requireView().findViewById<TabLayout>(R.id.profile_tab_layout).getTabAt(0)?.customView as? TabItemView)?.onSelected()

    }

    /**
     * Each tab gets its own TabItemView, which receives the whole title list plus its position.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val tabItemView = TabItemView(requireContext())
        tabItemView.setTitle(tabTitles, position)
        tab.customView = tabItemView
    }

    private fun observeBanners() {
        // Hides the banner on a null or empty list; otherwise it shows the banner and rebuilds it
        // through initBanner.
        viewModel.banners.observe(this) { banners ->
            if (banners.isNullOrEmpty()) {
                view?.findViewById<Banner<*, *>>(R.id.vbBanner)?.visibility = View.GONE
                return@observe
            }
            view?.findViewById<Banner<*, *>>(R.id.vbBanner)?.visibility = View.VISIBLE
            initBanner(banners)
        }
    }

    /**
     * Runs only when this screen is resumed and visible, so a tab click on a hidden instance does
     * nothing.
     */
    override fun onTabClick() {
        if (isResumed && userVisibleHint) {
            scrollToTop()
            refreshCurrentFragment()
            ALog.i(TAG, "click creation tab")
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    /**
     * Refreshes the banners and every child fragment that is currently attached, not only the
     * selected one. Any exception is logged and the log line still runs.
     */
    fun refreshCurrentFragment() {
        try {
            viewModel.refresh()
            if (feedFragment.isAdded) {
                feedFragment.refreshFeed()
            }
            if (topicFragment.isAdded) {
                topicFragment.refresh()
            }
        } catch (ex: Exception) {
            TutorLogger.e(TAG, "ex:$ex")
        }
        ALog.i(TAG, "refresh current fragment")
    }

    override fun onStart() {
        super.onStart()
        // Starts and stops the banner loop with the fragment's start and stop.
        view?.findViewById<Banner<*, *>>(R.id.vbBanner)?.start()
    }

    override fun onStop() {
        super.onStop()
        view?.findViewById<Banner<*, *>>(R.id.vbBanner)?.stop()
    }

    /**
     * Stops the banner, removes the app-bar listener and unregisters the login callback; view?.
     * keeps these calls from throwing when no view remains.
     */
    override fun onDestroy() {
        ALog.i(TAG, "onDestory")
        super.onDestroy()
        view?.findViewById<Banner<*, *>>(R.id.vbBanner)?.destroy()
        view?.findViewById<AppBarLayout>(R.id.app_bar)?.removeOnOffsetChangedListener(appBarOffsetListener)
        ServiceLocator.getService(AccountService::class)?.unRegisterLoginStateCallback(loginStateListener)
    }



}
