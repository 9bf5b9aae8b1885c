/*
 * Hosts the study home tab. It inflates the binding, sets up the card RecyclerView with a spacing
 * decoration, and fills the list from StudyTabViewModel observers: card list diffs, loading,
 * skeleton and empty states, top banners, tooltips and landing guidance. The title bar look
 * depends on the shared flags isHasTopBanner, isScrollToTop and isTitleDark, which banner show and
 * hide, AppBarLayout offsets and list scrolls update; handler posts then apply them. Login, logout
 * and grade changes from the account service force refreshes and grade-text updates, and resume
 * may open the grade dialog, either because the home activity asked for it or automatically after
 * 1.5 seconds. The binding exists only from onCreateView to onDestroyView, so callbacks that can
 * outlive the view reach it through binding?. and log when it is null.
 */
package com.jalmeria.study

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.collection.arrayMapOf
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.fragment.app.createViewModelLazy
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.apm.ApmTracker
import com.bytedance.edu.tutor.EventReporter
import com.bytedance.edu.tutor.HomeActivity
import com.bytedance.edu.tutor.ScreenBaseFragment
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.CodeListener
import com.bytedance.edu.tutor.account.EditService
import com.bytedance.edu.tutor.account.LogoutListener
import com.bytedance.edu.tutor.account.StateListener
import com.bytedance.edu.tutor.account.UserInfoCache
import com.bytedance.edu.tutor.account.UserInfoRepo
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.roma.StudyHistorySchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.settings.TutorLimitSettings
import com.bytedance.edu.tutor.settings.TutorUserSettings
import com.bytedance.edu.tutor.study.databinding.StudyFragmentBinding
import com.bytedance.edu.tutor.study.oral.session.OralSessionManager
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.StatusBarHelper
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.edu.tutor.view.submitDiff
import com.bytedance.edu.tutor.view.recyclerview.MultiTypeXAdapter
import com.bytedance.edu.tutor.tools.setClickAction
import com.bytedance.ies.bullet.ui.common.BulletContainerView
import com.bytedance.ies.uikit.statusbar.StatusBarUtils
import com.google.gson.Gson
import com.bytedance.news.common.service.manager.ext.getService
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.google.android.material.appbar.AppBarLayout
import com.ss.android.agilelogger.ALog
import com.jalmeria.study.ad.StudyAdBannerBinder
import com.jalmeria.study.ad.behavior.AppBarLayoutOverscrollBehavior
import com.jalmeria.study.ad.behavior.ScrollCallback
import com.jalmeria.study.util.LandingGuidance
import com.jalmeria.study.util.ModuleViewCache
import com.jalmeria.study.guide.GuideConf
import com.jalmeria.study.view.AutoUpgradeTipsDialog
import hippo.api.turing.user_frame.kotlin.BannerInfo
import java.util.Calendar
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONObject

class StudyFragment : ScreenBaseFragment() {
    /**
     * Last style given to switchTitleBarState. Null means unknown, so the next call always
     * applies. onPause resets it to null so the style is applied again after resume.
     */
    private var isTitleDark: Boolean? = null
    /**
     * Non-null only between onCreateView and onDestroyView, which sets it back to null.
     */
    var binding: StudyFragmentBinding? = null
    private var emptyView: TutorBaseEmptyView? = null
    private var skeletonView: View? = null
    private var bulletContainer: BulletContainerView? = null
    /**
     * Maps view ids to views found by findCachedView. It fills lazily and is emptied by
     * clearViewCache in onDestroyView.
     */
    var viewCache120: MutableMap<Int, View> = mutableMapOf()
    var landingGuidanceHelper: ModuleViewCache? = null
    var adapter: MultiTypeXAdapter = MultiTypeXAdapter()
    var topAdController: StudyAdBannerBinder? = null
    /**
     * True while a top banner is shown. The banners observer sets it; hideTopBanner and logout
     * clear it. It selects the layout branch in updateAppBarLayout, the title styling and which
     * scroll listener drives the title alpha.
     */
    var isHasTopBanner = false
    var needRequestData = false
    val viewModel: StudyTabViewModel by createViewModelLazy(StudyTabViewModel::class, ViewModelStoreProvider(this), factoryProducer = ViewModelFactoryProvider(this))
    /**
     * One-shot flag set by the grade dialog's onError. The next "turing_grade" callback consumes
     * it and skips its forced refresh.
     */
    var isInterceptGradeRequest: Boolean = false
    var isShowingGradeDialog = false
    /**
     * Last answer of isListAtTop while a banner is shown; onResume uses it to choose a light
     * status bar.
     */
    var isScrollToTop: Boolean = true
    var isInitialState: Boolean = true

    /**
     * Main-thread handler used to defer title styling and grade text updates to a later message,
     * after the current call returns.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Reacts only to "turing_grade" changes. It is registered in onViewCreated and unregistered in
     * onDestroyView.
     */
    private val userInfoCallback = object : CodeListener {
        override fun onCode(infoType: String) {
            if (infoType == "turing_grade") {
                TutorLogger.d(TAG, "userInfoChanged 用户信息发生改变 isInterceptRequestForAutoShowGrade=$isInterceptGradeRequest")
                // When the flag was set by the dialog's onError, this change only clears it and
                // skips the refresh. Otherwise the list is force-refreshed with reason RESUME.
                if (isInterceptGradeRequest) {
                    isInterceptGradeRequest = false
                } else {
                    viewModel.refresh(StudyTabViewModel.RefreshReason.RESUME, true)
                }
                // Runs on every grade change, including an intercepted one, so the title always
                // follows the cached grade.
                lifecycleScope.launch {
                    refreshGradeText()
                }
            }
        }
    }

    /**
     * Evaluated once, on the first preload attempt. A null answer from the provider counts as
     * disabled.
     */
    private val isPreInitEnabled: Boolean by lazy { StudyPreBulletProvider.getStudyPreBullet() == true }

    /**
     * Field-level layout manager that outlives the view. The login and logout handlers scroll it
     * to position 0.
     */
    val layoutManager = object : LinearLayoutManager(context) {}

    /**
     * Installed as the overscroll behavior's callback only by showTopBanner, and removed by
     * updateAppBarLayout when no banner is shown. Each scroll recomputes isScrollToTop and
     * restyles the title.
     */
    private val appBarOffsetListener = object : ScrollCallback {
        override fun onScrolled(dy: Int) {
            binding?.apply {
                if (isHasTopBanner) {
                    isScrollToTop = isListAtTop()
                    switchTitleBarState(isScrollToTop)
                }
            } ?: TutorLogger.e(TAG, "Fragment view not exist")
        }
    }

    /**
     * Pending delayed job that shows the network error. LOADING and SUCCESS cancel it.
     */
    var loadingJob: Job? = null
    /**
     * Time of the last SUCCESS status. It is 0 until the first success, so before then a failure
     * shows without delay.
     */
    var lastLoadTime: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        TutorLogger.d(TAG, "[onCreate]")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Measures only the binding inflate time, for the log below.
        val startTime = System.currentTimeMillis()
        binding = StudyFragmentBinding.inflate(inflater, container, false)
        TutorLogger.d(
            "StudyFragment",
            "inflate:${System.currentTimeMillis() - startTime}ms"
        )
        // Tied to the view lifecycle. findModuleView looks up guidance target views here.
        landingGuidanceHelper =
            ModuleViewCache.createForLifecycle(lifecycleOwner = viewLifecycleOwner)
        // All list, title and scroll wiring happens before the root is handed back.
        bindViews(binding!!)
        return binding!!.root
    }

    override fun initViews() {
        super.initViews()
        binding?.statusBarSpace?.let { view ->
            val layoutParams = view.layoutParams
            // Sizes the spacer to the real status bar height so content starts below it.
            layoutParams.height = StatusBarUtils.getStatusBarHeight(requireContext())
            view.layoutParams = layoutParams
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // 方向变化时刷新对应卡片
        if (newConfig.orientation != deviceOrientation) {
            adapter.items.indexOfFirst { it is StudyFunctionPagerData }
                .takeIf { it >= 0 }?.let { adapter.notifyItemChanged(it) }
        }
        super.onConfigurationChanged(newConfig)
        viewModel.onConfigurationChanged(newConfig)
    }

    override fun onResume() {
        TutorLogger.d(TAG, "[onResume] isHasTopBanner=$isHasTopBanner isScrollToTop=$isScrollToTop")
        super.onResume()
        val homeActivity = activity as? HomeActivity
        // The home activity's request is consumed and reset, so one request opens the dialog once.
        if (homeActivity != null && homeActivity.pendingGradeDialog) {
            TutorLogger.d(TAG, "showGradeSelectDialog")
            homeActivity.pendingGradeDialog = false
            isShowingGradeDialog = true
            val configTitle =
                SettingsManager.obtain(TutorUserSettings::class.java).getUserConfig()?.gradeSelectTitle
            // A settings title that is null or empty falls back to the built-in prompt.
            val txt = if (configTitle.isNullOrEmpty()) "请选择年级" else configTitle
            getService(EditService::class)?.showGradeSelectDialog(
                homeActivity, txt, getPageName(), "click",
                object : StateListener {
                    override fun onStart() {
                    }

                    // When the dialog finishes, the list is refreshed with two extra true flags.
                    override fun onComplete() {
                        TutorLogger.d(TAG, "onSelectGrade onDismiss")
                        viewModel.refresh(
                            StudyTabViewModel.RefreshReason.ACTIVE,
                            true,
                            true
                        )
                    }

                    // Marks the following grade-change callback as intercepted so that it does not
                    // refresh again.
                    override fun onError(grade: Int, gradeDesc: String) {
                        isInterceptGradeRequest = true
                        TutorLogger.d(TAG, "onSelectGrade grade=$grade gradeDesc=$gradeDesc")
                    }
                }
            )
        }
        // Every resume refreshes cards and requests the operation banner, whether or not a dialog
        // opened.
        viewModel.hasEnteredOnResume = true
        viewModel.refresh(StudyTabViewModel.RefreshReason.ACTIVE)
        viewModel.requestOperationBanner(false, true)
        // Posted on the view, so nothing is scheduled when there is no view. Grade checks run 1500
        // ms after resume.
        view?.postDelayed({
            checkGradeStatus()
            refreshGradeText()
        }, 1500L)
        reportEnterPage("study_homepage")
        StatusBarHelper.applyStatusBar(requireActivity())
        StatusBarHelper.applyImmersive(requireActivity())
        // Light status bar icons only while a banner is shown and the list sits at the top.
        StatusBarHelper.setStatusBarLight(requireActivity(), isHasTopBanner && isScrollToTop)
        activity?.window?.setNavigationBarColor(ContextCompat.getColor(requireContext(), 2131099851))
    }

    override fun onPause() {
        super.onPause()
        // Forces the next switchTitleBarState call to apply even if the style is unchanged.
        isTitleDark = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts a user info load, then wires observers and the grade callback, then schedules the
        // web container preload.
        UserInfoRepo().getUserInfo()
        observeViewModel()
        getService(AccountService::class)?.registerUserInfoCallback(userInfoCallback)
        preInitBulletContainer()
    }

    private fun preInitBulletContainer() {
        val ctx = context ?: return
        try {
            // The idle handler runs when the main queue has no pending work. It returns false, so
            // it is removed after one run.
            Looper.getMainLooper().queue.addIdleHandler {
                preloadBulletContainer(
                    "${PRE_LOAD_PAGE_URL_PREFIX}${PRE_LOAD_PAGE_URL_SUFFIX}",
                    ctx
                )
            }
        } catch (e: Exception) {
            TutorLogger.e(TAG, "[preInitBulletContainer] e=${e.message}", e)
        }
    }

    private fun preloadBulletContainer(url: String, ctx: Context): Boolean {
        // When preloading is disabled nothing is built, but false is still returned so the idle
        // handler is removed.
        if (isPreInitEnabled) {
            TutorLogger.i(TAG, "[preInitBulletContainer] url=$url")
            // The reported load_cost_time covers creating the container and the call on the parsed
            // URL.
            val time = System.currentTimeMillis()
            val container = BulletContainerView(ctx)
            container.a(Uri.parse(url))
            // Kept so onDestroyView can destroy its web view.
            this@StudyFragment.bulletContainer = container
            val jsonObject = JSONObject().apply {
                put("load_cost_time", System.currentTimeMillis() - time)
            }
            ApmTracker.monitorEvent(
                "hybrid_pre_cost",
                jsonObject, jsonObject, null
            )
        }
        return false
    }

    /**
     * Clears the binding and all view references, unregisters the grade callback, destroys any
     * preloaded web view and empties the view cache.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The layout manager is a fragment field, and RecyclerView refuses a LayoutManager that is
        // still attached elsewhere. Detaching it here lets a recreated view reuse it.
        binding?.cardList?.recyclerView?.layoutManager = null
        binding = null
        skeletonView = null
        emptyView = null
        landingGuidanceHelper = null
        getService(AccountService::class)?.unRegisterUserInfoCallback(userInfoCallback)
        bulletContainer?.webView?.destroy()
        clearViewCache()
    }

    private fun bindViews(binding: StudyFragmentBinding) {
        // Starts the title bar in the dark style before any banner arrives.
        checkGradeStatusWrapper()
        binding.cardList.recyclerView.apply {
            // Without an item animator, diff updates change cells in place without animating.
            itemAnimator = null // 禁止动画
        }.initRecyclerView {
            setAdapter(StudyAdapterFactory(this@StudyFragment))
            setLayoutManager(this@StudyFragment.layoutManager)
            // Only cells tagged with one of these resource strings get spacing.
            val cellTags = requireContext().run {
                arrayOf(
                    getString(2131886805),
                    getString(2131886806),
                    getString(2131886809),
                    getString(2131886808),
                    getString(2131886807)
                )
            }
            addItemDecoration(object : RecyclerView.ItemDecoration() {

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Untagged cells keep a zero offset.
                    if (view.tag !in cellTags) {
                        return
                    }
                    // Skips NO_POSITION (-1) and the last adapter position: with 5 items,
                    // positions 0 to 3 are spaced and 4 is not.
                    val pos = parent.getChildAdapterPosition(view)
                    if (pos !in 0..this@StudyFragment.adapter.itemCount - 2) {
                        return
                    }
                    // Offsets scale with list width. At 1080 px the side margin is 6 px and the
                    // top margin 23 px.
                    val margin = (parent.width * 0.005625 / 1.0).toInt()
                    val marginTop = (parent.width * 0.02177 / 1.0).toInt()
                    outRect.set(margin, marginTop, margin, 0)
                    // When the previous position has a laid-out holder, the top grows by width ×
                    // 0.025703, which is 27 px at 1080 px. Position 0 looks up -1 and gets no
                    // holder.
                    parent.findViewHolderForAdapterPosition(pos - 1)?.apply {
                        outRect.top += (parent.width * 0.025703 / 1.0).toInt()
                    }
                }
            })
        }
        this.binding?.oralTeacherTopContainer?.apply {
            // Tapping the title opens the grade dialog without a listener, so no refresh is tied
            // to this dialog here.
            setTitleClickListener {
                activity?.let {
                    val configTitle =
                        SettingsManager.obtain(TutorUserSettings::class.java).getUserConfig()?.gradeSelectTitle
                    val txt = if (configTitle.isNullOrEmpty()) "请选择年级" else configTitle
                    getService(EditService::class)?.showGradeSelectDialog(
                        it, txt, getPageName(), "click", null
                    )
                }
            }
            // The history icon opens the history page and reports a click_button event with
            // button_type history.
            setIconClickListener {
                SchemeRouter.openRoma(
                    StudyHistorySchemeModel(getPageName(), true, null), this.context, true
                )
                EventReporter.report("click_button", JSONObject().put("button_type", "history"), context = this.context)
            }
        }
        refreshGradeText()
        this.binding?.cardList?.appBarLayout?.apply {
            // In the new layout with a banner, the title fades as the app bar collapses. An offset
            // of -22 dp against 44 dp gives alpha 0.5.
            addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                if (viewModel.useNewLayout && isHasTopBanner) {
                    val alpha = (abs(verticalOffset).toFloat() / dpToPx(44)).coerceIn(0f, 1f)
                    updateTitleAlpha(alpha)
                }
            })
        }
        this.binding?.cardList?.recyclerView?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // In the new layout without a banner, the list scroll offset drives the fade instead.
            // 88 dp of scroll gives 2, which is clamped to 1.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (viewModel.useNewLayout && !isHasTopBanner) {
                    val offset =
                        recyclerView.computeVerticalScrollOffset().toFloat() / dpToPx(44)
                    val alpha = offset.coerceIn(0f, 1f)
                    updateTitleAlpha(alpha)
                }
            }
        })
    }

    /**
     * Returns a lambda rather than a value, so each call reads the adapter items current at that
     * time.
     */
    fun hasBannerItem(): () -> Boolean {
        return {
            adapter.items.any { it is TopAdBannersRow }
        }
    }

    private fun checkGradeStatusWrapper() {
        switchTitleBarState(true)
    }

    fun switchTitleBarState(isDark: Boolean) {
        // Skips repeated calls with the same style; onPause resets isTitleDark to null to force a
        // fresh apply.
        if (isTitleDark == isDark) return
        TutorLogger.d(TAG, "switchTitleBarState start,isResumed:$isResumed")
        isTitleDark = isDark
        TutorLogger.d(TAG, "switchTitleBarState isDark：$isDark")
        binding?.apply {
            statusBarSpace?.let { view ->
                if (!viewModel.useNewLayout) {
                    view.visible()
                }
                if (isDark) {
                    view.setBackgroundColor(ContextCompat.getColor(requireContext(), 2131099851))
                } else {
                    view.setBackgroundColor(ContextCompat.getColor(requireContext(), 2131099649))
                }
            }
        }

        // Styling is posted and skipped if the fragment has been detached or is being removed in
        // the meantime.
        handler.post {
            if (!(isDetached || isRemoving)) {
                binding?.oralTeacherTopContainer?.applyTitleStyle(
                    isHasTopBanner,
                    activity,
                    isDark,
                    isResumed,
                    viewModel.useNewLayout)
            }
        }
    }

    /**
     * Only the new layout fades the title. The background image's alpha rises while the title
     * container's alpha falls by the same amount.
     */
    fun updateTitleAlpha(alpha: Float) {
        if (!viewModel.useNewLayout) return

        binding?.homeBgIv?.alpha = alpha

        handler.post {
            if (!(isDetached || isRemoving)) {
                binding?.oralTeacherTopContainer?.let {
                    // The dark style is used when there is no banner or once the fade passes 0.2.
                    val isDarkMode = !this.isHasTopBanner || alpha > 0.2f
                    it.applyTitleStyle(
                        isHasTopBanner,
                        activity,
                        isDarkMode,
                        isResumed,
                        viewModel.useNewLayout)
                    it.alpha = 1f - alpha
                }
            }
        }
    }

    /**
     * 自动弹窗选择年级
     */
    private fun checkGradeStatus() {
        // Missing user info gives grade 0. A grade counts as set unless it equals Unknown or
        // NoneGrade.
        val userInfo = UserInfoCache.getUserInfo()
        val gradeValue = userInfo?.grade?.value ?: 0
        val isSetGradeBefore =
            gradeValue != Grade.Unknown.value && gradeValue != Grade.NoneGrade.value
        val isLogin = getService(AccountService::class)?.isLogin() == true
        TutorLogger.i(TAG, "[checkGradeStatus] isLogin=$isLogin setGradeBefore=$isSetGradeBefore grade=$gradeValue")

        // 自动弹窗选择年级
        if (!isSetGradeBefore && isLogin) {
            // Limit in days. When settings give no value, the default is 60.
            val autoShowDialogLimitDays =
                SettingsManager.obtain(TutorLimitSettings::class.java).settingsData?.gradePopupLimit?.toLong()
                    ?: 60L
            val registerDate = userInfo?.userRegisterTime ?: 0L
            val lastTriggerTime = StudyTabStore.readPrefs { getLong("grade_popup_time", 0L) }
            // Seconds since the epoch. Register time and the stored popup time are used in this
            // same unit.
            val currentTime = Calendar.getInstance().timeInMillis / 1000
            val intervalDays = 24 * 60 * 60
            // Whole days by integer division. With a 60-day limit, 61 days passes and exactly 60
            // does not. A missing register or popup time of 0 yields a very large day count.
            val showRegisterDays = (currentTime - registerDate) / intervalDays
            val lastShowDays = (currentTime - lastTriggerTime) / intervalDays
            TutorLogger.i(TAG, "[checkGradeStatus] limitDays=$autoShowDialogLimitDays registerInternalDays=$showRegisterDays lastPopupInternalDays=$lastShowDays")

            if (showRegisterDays > autoShowDialogLimitDays && lastShowDays > autoShowDialogLimitDays) {
                activity?.let {
                    val configTitle =
                        SettingsManager.obtain(TutorUserSettings::class.java).getUserConfig()?.gradeSelectTitle
                    val txt = if (configTitle.isNullOrEmpty()) "建议您选择年级" else configTitle
                    getService(EditService::class)?.showGradeSelectDialog(it, txt, getPageName(), "auto", null)
                    // The popup time is recorded only when an activity exists and the dialog was
                    // requested, which starts a new limit window.
                    StudyTabStore.editPrefs { putLong("grade_popup_time", currentTime) }
                }
            }
        }

        // 刷新title栏年级文本
        if (isLogin && binding?.oralTeacherTopContainer?.getTextTitle() == "选择年级" && isSetGradeBefore) {
            refreshGradeText()
        }
    }

    /**
     * The module view whose tag is [tag], or null when no view carries it.
     */
    fun findViewByTag(tag: String): View? = view?.findViewWithTag<View>(tag)

    /**
     * 刷新标题年级文本
     */
    fun refreshGradeText() {
        // The grade text is read from the cache now. The view update runs 100 ms later, then once
        // more deferred on the view's own queue, and only if the fragment is not detaching.
        val userInfo = UserInfoCache.getUserInfo()
        val userGradeDescription = userInfo?.gradeDescription
        val gradeTxt =
            if (userGradeDescription.isNullOrEmpty()) "选择年级" else userGradeDescription
        TutorLogger.i(TAG, "[refreshGradeTV] gradeTxt=$gradeTxt")
        handler.postDelayed({
            binding?.oralTeacherTopContainer?.apply {
                post {
                    if (!(this@StudyFragment.isDetached || this@StudyFragment.isRemoving)) {
                        TutorLogger.i(TAG, "[refreshGradeTV] title=${getTextTitle()}")
                        setTextTitle(gradeTxt)
                    }
                }
            }
        }, 100)
    }

    private fun observeViewModel() {
        // The login state callback forces a refresh after sign-in and sign-out, hides the banner,
        // resets the oral session and updates the grade text.
        getService(AccountService::class)
            ?.registerLoginStateCallback(object : LogoutListener {
                override fun onStart() {
                    hideTopBanner()
                    ALog.i(TAG, "login in, request data")
                    needRequestData = true
                    // The scroll is posted to the list so it runs after pending layout.
                    binding?.cardList?.recyclerView?.post {
                        layoutManager.scrollToPosition(0)
                    }
                    viewModel.refresh(
                        StudyTabViewModel.RefreshReason.ACTIVE,
                        true
                    )
                    OralSessionManager.resetSession()
                    refreshGradeText()
                }

                override fun logout(logoutFrom: String?) {
                    ALog.i(TAG, "login out, request data")
                    hideTopBanner()
                    isHasTopBanner = false
                    needRequestData = true
                    binding?.cardList?.recyclerView?.post {
                        layoutManager.scrollToPosition(0)
                    }
                    viewModel.refresh(
                        StudyTabViewModel.RefreshReason.ACTIVE,
                        true
                    )
                    OralSessionManager.resetSession()
                    refreshGradeText()
                }

                override fun onFinish() {
                }
            })
        // A null or empty list hides the banner. Otherwise only the first banner is shown,
        // deferred to the next main-queue idle (the handler returns false, so it runs once), and
        // the flag is set right away.
        viewModel.banners.observe(viewLifecycleOwner) { topBanners ->
            binding?.apply {
                if (topBanners.isNullOrEmpty()) {
                    hideTopBanner()
                } else {
                    isHasTopBanner = true
                    Looper.getMainLooper().queue.addIdleHandler {
                        showTopBanner(this, topBanners.first())
                        false
                    }
                }
            } ?: TutorLogger.e(TAG, "Fragment view not exist")
        }

        viewModel.cardsLiveData.observe(viewLifecycleOwner) { newList ->
            ALog.i(TAG, "update function card list")
            val startTime = System.currentTimeMillis()
            binding?.apply {
                // 比对item是否变化
                val recyclerView = cardList.recyclerView
                // Diffs old against new items on the lifecycle scope. Only after the diff commits
                // is loading hidden and adapter.items replaced with the new list.
                recyclerView.submitDiff(lifecycleScope, adapter.items, newList) { it.withDiffCallbacks {}; it.setOnCommitted {
                    updateLoadingState(this@apply, null)
                    adapter.items = newList
                } }
                TutorLogger.d(
                    TAG,
                    "update function card list cost ${System.currentTimeMillis() - startTime}ms"
                )
            } ?: TutorLogger.e(TAG, "Fragment view not exist")
        }

        // Observed with the view lifecycle as owner, so this observer stops with the view. Every
        // branch still goes through binding and only logs when it is null.
        viewModel.loadingStatus.observe(viewLifecycleOwner) { status ->
            when (status) {
                StudyTabViewModel.LoadingStatus.LOADING -> {
                    binding?.apply {
                        // A newer load cancels any pending error display.
                        loadingJob?.cancel()
                        updateLoadingState(this, LoadResult.START_LOAD)
                    } ?: TutorLogger.e(TAG, "Fragment view not exist")
                }
                StudyTabViewModel.LoadingStatus.FAILURE -> {
                    binding?.apply {
                        loadingJob = lifecycleScope.launch {
                            // The error is held until 500 ms after the last success. A success 200
                            // ms ago gives a 300 ms wait; a negative value such as the one
                            // produced when lastLoadTime is 0 returns at once.
                            delay(500 - (System.currentTimeMillis() - lastLoadTime))
                            updateLoadingState(this@apply, LoadResult.NET_ERROR)
                        }
                    } ?: TutorLogger.e(TAG, "Fragment view not exist")
                }
                StudyTabViewModel.LoadingStatus.SUCCESS -> {
                    binding?.apply {
                        loadingJob?.cancel() // 如果有挂起的loading任务，需要取消
                        lastLoadTime = System.currentTimeMillis()
                        // Shows the list, and in the new layout the activity area, then clears the
                        // skeleton and empty states.
                        cardList.recyclerView.visible()
                        if (viewModel.useNewLayout) {
                            this@StudyFragment.binding?.homeActivityAreaView?.visible()
                        }
                        updateLoadingState(this, null)
                    } ?: TutorLogger.e(TAG, "Fragment view not exist")
                }
                else -> {}
            }
        }
        // Collected in the view lifecycle scope. Each guidance value suspends in
        // startLandingGuidance before the next one is handled.
        viewModel.observableGuidance
            .onEach { startLandingGuidance(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.tooltip.observe(viewLifecycleOwner) { tips ->
            context?.let { ctx ->
                val trace = JSONObject(
                    arrayMapOf<String, Any?>(
                        "page_name" to "study_homepage",
                        "user_tooltip_id" to tips.userTooltipId
                    ) as Map<*, *>
                )
                AutoUpgradeTipsDialog(ctx).apply {
                    showTooltip(tips)
                    setOnShowListener {
                        EventReporter.report("user_tooltip_popup", trace, context = ctx)
                        // The tooltip is reported to the view model as shown only when the dialog
                        // actually appears.
                        viewModel.showUserTooltip(tips.userTooltipId)
                    }
                    onActionListener = { buttonType ->
                        EventReporter.report("click_button", trace.put("button_type", buttonType), context = ctx)
                    }
                    // Closing the tooltip is what starts the ad data request.
                    setOnDismissListener {
                        TutorLogger.d(TAG, "userTooltips dismiss, try show ad banner")
                        viewModel.tryRequestAdData()
                    }
                }.show()
            }
        }
    }

    /**
     * Clears the flag first so updateAppBarLayout takes its no-banner branch, then restores the
     * dark title and resets the ad controller.
     */
    fun hideTopBanner() {
        // 隐藏顶部banner
        isHasTopBanner = false
        binding?.cardList?.run {
            gifImage?.gone()
            maskView?.gone()
        }
        binding?.let { updateAppBarLayout(it) }
        switchTitleBarState(true)
        topAdController?.reset()
    }

    /**
     * Without a banner, overscroll and its callback are turned off and the app bar is collapsed
     * without animation. Then the list offset is set for the layout in use.
     */
    fun updateAppBarLayout(binding: StudyFragmentBinding) {
        if (!isHasTopBanner) {
            (binding.cardList.appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams)
                ?.let { it.behavior as? AppBarLayoutOverscrollBehavior }?.run {
                    this.overscrollEnabled = false
                    this.scrollCallback = null
                }
            binding.cardList.apply {
                appBarLayout.setBottom(0)
                appBarLayout.setExpanded(false, false)
                coordinator.translationY = 0f
            }
        }
        if (viewModel.useNewLayout) {
            binding.cardList.coordinator.apply {
                setMargins(null, 0, null, null)
            }
            val statusBarHeight = context?.let { StatusBarUtils.getStatusBarHeight(it) } ?: 0
            // The new layout pads the list instead of using a margin. Without a banner the top is
            // 44 dp plus the status bar, for example 132 + 72 = 204 px at density 3; with a banner
            // it is 0.
            val top = if (!isHasTopBanner) {
                dpToPx(44) + statusBarHeight
            } else {
                0
            }
            binding.cardList.recyclerView.apply {
                setPaddings(null, top, null, null)
                // With clipToPadding off, cards scroll up into the padded area under the title.
                clipToPadding = false
            }
            // The title background covers the status bar plus the 44 dp title area.
            binding.homeBgIv.layoutParams.height = statusBarHeight + dpToPx(44)
            binding.homeBgIv.visible()
            binding.statusBarSpace.gone()
        } else {
            // The old layout moves the coordinator itself: margin 0 with a banner, otherwise
            // status bar plus 44 dp.
            if (isHasTopBanner) {
                binding.cardList.coordinator.apply {
                    setMargins(null, 0, null, null)
                }
            } else {
                binding.cardList.coordinator.apply {
                    val statusBarHeight = getContext()?.let { StatusBarUtils.getStatusBarHeight(it) } ?: 0
                    val top = statusBarHeight + dpToPx(44)
                    setMargins(null, top, null, null)
                }
            }
        }
    }

    /**
     * The list counts as at the top while its on-screen top is at or above the bottom of status
     * bar plus 44 dp, for example 204 px with a 72 px bar at density 3. Without a binding the
     * answer is false.
     */
    fun isListAtTop(): Boolean {
        val listLoc = IntArray(2)
        binding?.run {
            cardList.recyclerView.getLocationOnScreen(listLoc)
        } ?: return false
        val statusBarHeight = context?.let { StatusBarUtils.getStatusBarHeight(it) } ?: 0
        return listLoc[1] <= statusBarHeight + dpToPx(44)
    }

    fun showTopBanner(binding: StudyFragmentBinding, info: BannerInfo) {
        // Sets the light title, turns on overscroll and installs appBarOffsetListener so scrolling
        // can restyle the title.
        switchTitleBarState(false)
        (binding.cardList.appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams)
            ?.let { it.behavior as? AppBarLayoutOverscrollBehavior }?.run {
                this.overscrollEnabled = true
                scrollCallback = appBarOffsetListener
            }
        binding.cardList.gifImage.let { gifView ->
            gifView.visible()
            // If serialization fails, banner_info is reported as null and the banner is still
            // shown.
            val bannerJson: String? = try {
                Gson().toJson(info)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            val trace =
                JSONObject(
                    arrayMapOf<String, Any?>(
                        "page_name" to "study_homepage",
                        "activity_id" to info.activityId,
                        "banner_id" to 1,
                        "banner_text" to info.bannerText,
                        "banner_info" to bannerJson
                    ) as Map<*, *>
                )
            EventReporter.report("top_banner", trace, context = gifView.context)
            gifView.setClickAction {
                // An empty schema makes the banner click do nothing.
                info.schema.let { url ->
                    if (url.isNotEmpty()) {
                        SchemeRouter.openScheme(gifView.context, url)
                    }
                }
            }
            binding.cardList.maskView.visible()
            gifView.setImageUri(info.postShowImage.imageUrl)
            // isHasTopBanner is already true at this point (set by the banners observer), so the
            // banner branch is laid out.
            updateAppBarLayout(binding)
            binding.cardList.coordinator.apply {
                // The app bar is expanded only at the next pre-draw, once the new layout has been
                // measured.
                OneShotPreDrawListener.add(this) {
                    binding.cardList.appBarLayout.setExpanded(true, false)
                }
            }
        }
    }

    /**
     * START_LOAD in the new layout shows the skeleton. Any other non-null result hides the
     * skeleton and shows the empty view with that status. Null hides both after marking the empty
     * view finished.
     */
    fun updateLoadingState(binding: StudyFragmentBinding, result: LoadResult?, block: () -> Unit = {}) {
        if (viewModel.useNewLayout && result == LoadResult.START_LOAD) {
            if (skeletonView == null) {
                val stub =
                    binding.root.findViewById<ViewStub>(R.id.ap6)
                // A ViewStub inflates only once, so the inflated view is cached and reused.
                skeletonView = stub.inflate()
            }
            skeletonView?.visible()
            emptyView?.gone()
        } else {
            if (result != null) {
                skeletonView?.gone()
                if (emptyView == null) {
                    val stub =
                        binding.emptyView.inflate()
                    // If the inflated view is not a TutorBaseEmptyView, emptyView stays null and
                    // nothing is shown.
                    emptyView = stub as? TutorBaseEmptyView
                }
                emptyView?.let {
                    it.visible()
                    it.updateStatus(result, block)
                }
            } else {
                skeletonView?.gone()
                emptyView?.updateStatus(LoadResult.FINISH_LOAD)
                emptyView?.gone()
            }
        }
    }

    suspend fun startLandingGuidance(guidance: GuideConf) {
        TutorLogger.d(TAG, "start landing guidance: $guidance")
        TutorLogger.d(TAG, "startLandingGuidance")
        // A guidance that fails the check ends the guidance flow at once.
        if (!guidance.isDebugEnabled()) {
            TutorLogger.d(TAG, "start landing guidance: $guidance isValid")
            viewModel.guidanceEndInvoke()
            return
        }
        // Once a major guidance has been shown, later ones are dropped without calling
        // guidanceEndInvoke.
        if (LandingGuidance.majorGuidanceShown) return

        if (guidance.newcomer) {
            startNewcomerGuidance(guidance)
        } else {
            startUpgradeGuidance(guidance)
        }
    }

    suspend fun startNewcomerGuidance(guidance: GuideConf) {
        TutorLogger.d(TAG, "startNewcomerGuidance")
        // Waits until the fragment is resumed before checking and showing anything.
        whenResumed {
            if (!viewModel.isGuidanceShown(guidance)) {
                TutorLogger.d(TAG, "Verify guidance failed: $guidance")
                viewModel.guidanceEndInvoke()
                return@whenResumed
            }
            // A missing target view ends the attempt silently.
            val target = findModuleView(guidance.moduleName) ?: return@whenResumed
            val owner = getResumedLifecycleOwner()
            val shown = if (owner == null) {
                false
            } else {
                showWith(
                    LandingGuidance.getOrCreate(owner, target, viewModel.getRepository()),
                    guidance
                )
            }
            // Only a guidance that was actually shown is marked as disposed.
            if (shown) {
                viewModel.markGuidanceDisposed(guidance)
            } else {
                TutorLogger.d(TAG, "Verify guidance !shown")
            }
        }
    }

    suspend fun startUpgradeGuidance(guidance: GuideConf) {
        whenResumed {
            if (!viewModel.isGuidanceShown(guidance)) {
                TutorLogger.d(TAG, "Verify guidance failed: $guidance")
                viewModel.guidanceEndInvoke()
                return@whenResumed
            }
            val owner = getResumedLifecycleOwner()
            if (owner == null) {
                TutorLogger.d(TAG, "Verify guidance nullState")
                viewModel.guidanceEndInvoke()
            } else {
                val target = findModuleView(guidance.moduleName) ?: return@whenResumed
                // The upgrade path always starts a major guidance. Its dismiss callback ends the
                // guidance flow.
                LandingGuidance.getOrCreate(owner, target, viewModel.getRepository())
                    .startMajorGuidance(guidance, handleDismissLogic())
            }
        }
    }

    /**
     * Returned dismiss callback. Whatever the state value, it ends the guidance flow in the view
     * model.
     */
    fun handleDismissLogic(): (Boolean) -> Unit {
        return {
            TutorLogger.d(TAG, "handleDismissLogic state=$it")
            viewModel.guidanceEndInvoke()
        }
    }

    /**
     * getViewLifecycleOwner throws when no view exists. runCatching turns that case into null, as
     * it does for a view that is not yet resumed.
     */
    fun getResumedLifecycleOwner(): LifecycleOwner? {
        return runCatching {
            viewLifecycleOwner.takeIf {
                it.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            }
        }.getOrNull()
    }

    suspend fun showWith(
        builder: LandingGuidance, guidance: GuideConf
    ): Boolean {
        TutorLogger.d(TAG, "LandingGuidance.showWith")
        // Level 0 starts a major guidance. Level 1 needs a second view registered under the module
        // name plus ":minor". Any other level is not shown.
        return when (guidance.level) {
            0 -> {
                builder.startMajorGuidance(
                    guidance, handleDismissLogic()
                )
            }
            1 -> {
                val target =
                    findModuleView("${guidance.moduleName}:minor") ?: return false
                builder.startMinorGuidance(guidance, target) {
                    findBannerParent(it)
                }
            }
            else -> {
                false
            }
        }
    }

    /**
     * Walks up the parents, stopping with null at the window content root. It returns the first
     * group tagged with the same string as the first decorated cell tag.
     */
    fun findBannerParent(view: View): ViewGroup? {
        var group: ViewGroup? = view.parent as? ViewGroup
        val bannerTag = view.context.getString(2131886805)
        while (group != null) {
            if (group.id == android.R.id.content) return null
            if (group.tag == bannerTag) return group
            group = group.parent as? ViewGroup
        }
        return null
    }

    fun findModuleView(key: String): View? =
        landingGuidanceHelper?.getView(key)

    /**
     * Gives the card list a pad adaptation config whose landscape and portrait widths are each
     * widened by 32 dp.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        return mutableListOf<PadViewConfig>().apply {
            binding?.apply {
                add(cardList.recyclerView.let {
                    val padAdapterType = PadAdapterType.HomePage().apply {
                        changeWidth((landscapeWidth() + dpToPx(32)), (portraitWidth() + dpToPx(32)))
                    }
                    PadViewConfig(
                        it.id,
                        padAdapterType
                    )
                })
            }
        }
    }

    override fun initScreen() {
        // 目前没有额外的窗口化适配处理
    }

    /**
     * Only found views are cached. A missing id is looked up again on the next call.
     */
    override fun findCachedView(id: Int): View? {
        return viewCache120[id] ?: getView()?.findViewById<View?>(id)?.also {
            viewCache120[id] = it
        }
    }

    override fun clearViewCache() {
        viewCache120.clear()
    }

    override fun getLayoutId(): Int {
        return 2131624657
    }

    override fun getPageName(): String {
        return "study_homepage"
    }

    companion object {
        val fixedId = 2131165310
        private const val TAG = "STUDY_TAB"
        private const val PRE_LOAD_PAGE_URL_PREFIX = "sslocal://webview?url="
        private const val PRE_LOAD_PAGE_URL_SUFFIX =
            "https%3A%2F%2Fpreload.example%2Fedu%2Fpreload%2Findex.html"
    }
}
