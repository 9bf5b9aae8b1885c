package com.bytedance.edu.tutor

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.home.databinding.HomeActivityBinding
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateService
import com.bytedance.edu.tutor.roma.HomeSchemeModel
import com.bytedance.edu.tutor.tab.TabManager
import com.bytedance.edu.tutor.tabs.TabInfo
import com.bytedance.edu.tutor.viewModel.HomeViewModel
import com.bytedance.edu.tutor.widget.IndexListener
import com.bytedance.edu.tutor.widget.TabModel
import com.bytedance.lego.init.InitScheduler
import com.bytedance.lego.init.model.InitPeriod
import com.bytedance.news.common.service.manager.lookup.getService

/**
 * The home screen that the route "//home/main" opens: the tabs that TabManager gives, in its
 * order, on the tab indicator; the chosen tab's fragment in the page above it. It lands on the tab
 * that the route's home_index names, else on the one that AppLaunchPrefs names (the first tab when
 * none is stored), and switches on a tap. As the main activity, it runs the start-up periods MAIN_*
 * around its onCreate and onResume, and its view model's start requests once it is made.
 */
class HomeActivity : BaseActivity() {

    /** Read and cleared by the study tab, which then shows the grade dialog. */
    var pendingGradeDialog = false

    lateinit var binding: HomeActivityBinding
    private val homeViewModel: HomeViewModel by viewModels()
    private lateinit var tabs: List<TabInfo>
    /** Each tab's fragment, made when the tab is first chosen (a provider makes a new one on every read). */
    private val fragments = mutableMapOf<Int, ScreenBaseFragment>()
    var currentIndex = -1
        private set
    /** The route's intent as the tabs read it (see openTab). */
    private var tabIntent = Intent()

    override fun onCreate(savedInstanceState: Bundle?) {
        InitScheduler.onPeriodStart(InitPeriod.MAIN_ONCREATE2SUPER)
        InitScheduler.onPeriodEnd(InitPeriod.MAIN_ONCREATE2SUPER)
        super.onCreate(savedInstanceState)
        binding = HomeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        getService<UpdateService>()?.setHomeActivity(this)

        tabs = TabManager.getTabs().toList()
        val indicator = binding.tabContainer.homeIndicator
        indicator.setTabs(tabs.map {
            TabModel().apply {
                screenId = it.id
                title = it.key
                normalIcon = it.order
                selectIcon = it.badgeCount
            }
        })
        indicator.setOnTabClickListener(object : IndexListener {
            override fun onIndexSelected(index: Int) = showTab(index)
            override fun onIndexDeselected(index: Int) {}
        })
        openTab(intent)
        // The landing tab and experiment groups that the next start lands by, the chat's and the live tutor tab's configs, the launch.
        homeViewModel.run { getLandingTabInfo(); getABTestGroupInfo(); getFeatureConfig(); getLiveTutorConfig(); appLaunchRequest() }
        InitScheduler.onPeriodStart(InitPeriod.MAIN_SUPER2ONCREATEEND)
        InitScheduler.onPeriodEnd(InitPeriod.MAIN_SUPER2ONCREATEEND)
    }

    override fun onResume() {
        InitScheduler.onPeriodStart(InitPeriod.MAIN_ONRESUME2SUPER)
        InitScheduler.onPeriodEnd(InitPeriod.MAIN_ONRESUME2SUPER)
        super.onResume()
        InitScheduler.onPeriodStart(InitPeriod.MAIN_SUPER2ONRESUMEEND)
        InitScheduler.onPeriodEnd(InitPeriod.MAIN_SUPER2ONRESUMEEND)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The manifest makes the home singleTask, so a route to the open home arrives here.
        setIntent(intent)
        intent?.let { openTab(it) }
    }

    /** The result of a page opened from this activity (the chat tab's call page) goes on to the tabs. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragments.values.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    fun currentFragment(): ScreenBaseFragment? = fragments[currentIndex]

    /**
     * Shows the tab whose id the route's home_index gives (the stored landing tab when it gives none,
     * the shown tab when its extra params say keep_tab_position) and hands it the intent, with the
     * route's extra params as query parameters of its data and as string extras.
     */
    private fun openTab(intent: Intent) {
        val model = intent.getParcelableExtra<HomeSchemeModel>("param_schema_model")
        val params = model?.schemaExtraParams.orEmpty()
        tabIntent = Intent(intent).setData(intent.data?.buildUpon()?.apply { params.forEach { appendQueryParameter(it.key, it.value) } }?.build())
        params.forEach { tabIntent.putExtra(it.key, it.value) }
        val index = if (model?.homeIndex == null && params["keep_tab_position"] == "true" && currentIndex >= 0) currentIndex
            else TabManager.getTabIndexById((model?.homeIndex ?: AppLaunchPrefs.getLandingTab()).toLong()).coerceAtLeast(0)
        val shown = fragments[index]
        if (index != currentIndex) binding.tabContainer.homeIndicator.selectTab(index)
        // A tab that showTab makes gets the intent there.
        if (shown != null && shown === currentFragment()) handOn(shown)
    }

    /** The tab gets the intent once its page is made (the photo tab hands it to its page's view model). */
    private fun handOn(fragment: ScreenBaseFragment) {
        val intent = tabIntent
        binding.root.post { fragment.handleIntent(intent) }
    }

    private fun showTab(index: Int) {
        if (index == currentIndex || index !in tabs.indices) return
        val transaction = supportFragmentManager.beginTransaction()
        val previous = fragments[currentIndex]
        previous?.let { transaction.hide(it) }
        if (previous == null) tabs.forEach { tab -> supportFragmentManager.findFragmentByTag(tab.key)?.let { transaction.hide(it) } }
        val fragment = fragments.getOrPut(index) {
            (supportFragmentManager.findFragmentByTag(tabs[index].key) as? ScreenBaseFragment
                ?: tabs[index].fragment.also { transaction.add(R.id.home_tab_page, it, tabs[index].key) }).also {
                handOn(it)
            }
        }
        transaction.show(fragment).commitNowAllowingStateLoss()
        currentIndex = index
        previous?.isUserVisible = false
        previous?.onScreenReady()
        fragment.isUserVisible = true
        fragment.initScreen()
    }
}
