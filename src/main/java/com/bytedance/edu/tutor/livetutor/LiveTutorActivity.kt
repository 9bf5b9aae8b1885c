/*
 * Hosts a live tutoring screen: a root ComponentNode owns the view model and a set of lazily built
 * components, and the activity shows one of three containers (preload, main content, error) as the
 * view model emits PageEvents. onCreate binds the view model before super.onCreate and then calls
 * initAll on the component holder. initData may load a web board and shows the preload UI, and
 * initView starts observing page events. Moving from preload to main runs an animator that is
 * built once; its end hook notifies components and the page stage. Closing goes through callbacks,
 * an exit interceptor and an exit feedback prompt before the view model is asked to leave.
 */
package com.bytedance.edu.tutor.livetutor

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import animutil.onAnimEnd
import animutil.onAnimStart
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.feedback.CommonFeedbackModel
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.page.IPageFpsMonitor
import com.bytedance.edu.tutor.live_tutor.LiveTutorHandler
import com.bytedance.edu.tutor.livetutor.component.error.TutorError
import com.bytedance.edu.tutor.livetutor.component.preload.TutorLoading
import com.bytedance.edu.tutor.livetutor.component.scene.TutorScene
import com.bytedance.edu.tutor.livetutor.data.LiveTutorAgentType
import com.bytedance.edu.tutor.livetutor.data.PageEvent
import com.bytedance.edu.tutor.livetutor.data.isHandledInPage
import com.bytedance.edu.tutor.livetutor.databinding.LivetutorActivityLayoutBinding
import com.bytedance.edu.tutor.livetutor.notification.LiveTutorNotificationManager
import com.bytedance.edu.tutor.livetutor.view.LiveTutorBoardView
import com.bytedance.edu.tutor.livetutor.viewmodel.LiveTutorViewModel
import com.bytedance.edu.tutor.roma.LiveTutorSchemeModel
import com.bytedance.edu.tutor.rtc.interfaces.IRTCDebugService
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.edu.tutor.business.hybrid.TutorHybridActivity
import componenthost.Callback
import componenthost.ComponentHost
import componenthost.PageLifecycleHost
import componenttree.ComponentNode
import dimen.dpToPx
import feedbackconfig.FeedbackModels
import frontier.FrontierInterceptor
import frontier.FrontierManager
import hippo.common.frontier.kotlin.ActionType
import hybridhost.HybridHost
import immersive.ImmersiveHelper
import lesson.LessonBusinessState
import livecomponent.ComponentLazyHolder
import livecomponent.ExitInterceptComponent
import livecomponent.FeedbackComponent
import livecomponent.GuideComponent
import livecomponent.HintComponent
import livecomponent.LessonStateComponent
import livecomponent.MainContentComponent
import livecomponent.MonitorComponent
import livecomponent.PanelComponent
import livecomponent.ReportComponent
import livecomponent.SubtitleComponent
import livecomponent.ToolbarComponent
import livecomponent.VoiceComponent
import lottieutil.fitSize
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass
import monitor.Logger
import monitor.Tracker
import pagestate.PageState
import service.ServiceLocator
import servicemanager.ServiceProvider
import toast.ToastUtils
import uicomponent.ComponentTracker
import uicomponent.DataUiComponent
import uicomponent.SceneUiComponent
import uicomponent.TrackableComponent
import uicomponent.hide
import uicomponent.show
import utils.ActivityTracker
import utils.ScreenUtils
import utils.ScreenshotListener
import utils.ScreenshotObserver
import utils.appContext
import utils.dpToPxFloat
import utils.gone
import utils.onClick
import utils.visible
import windowutil.WindowHelper

class LiveTutorActivity : BaseActivity(), HybridHost, ComponentHost, PageLifecycleHost {
    companion object {
        // Woven into onStop: after the real onStop, dispatches a pre-draw pass on the decor view
        @Insert(mayCreateSuper = true, value = "onStop")
        @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
        @JvmStatic
        fun onStopHook(activity: LiveTutorActivity) {
            // Runs the real Activity.onStop first, so the pre-draw dispatch happens on a stopped
            // activity.
            activity.callSuperOnStop()
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                try {
                    // Any Throwable from the dispatch is swallowed, so onStop always completes.
                    WindowHelper.getDecorView(activity.window).viewTreeObserver.dispatchOnPreDraw()
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    /**
     * Set only by showPreload when the view model has params, and by showMainContent. Both are
     * hidden when an error shows and destroyed in onDestroy.
     */
    private var preloadUi: DataUiComponent<*, *>? = null
    private var sceneUi: SceneUiComponent<*, *>? = null

    val viewModel: LiveTutorViewModel by viewModels()

    /**
     * Null when the intent has no extras, the key is absent, or the parcel is another type,
     * because the safe cast yields null.
     */
    private val schemeModel: LiveTutorSchemeModel? by lazy {
        intent?.extras?.getParcelable<Parcelable>("param_schema_model") as? LiveTutorSchemeModel
    }

    /**
     * Inflated once; createViewBinding hands this same instance to the base class, so every
     * binding access here refers to the displayed views.
     */
    private val binding: LivetutorActivityLayoutBinding by lazy {
        LivetutorActivityLayoutBinding.inflate(LayoutInflater.from(this))
    }

    private val boardView: LiveTutorBoardView by lazy {
        // On first access its node is attached under the root node. Either loadBoard or
        // showMainContent's attachBoard can be that first access.
        LiveTutorBoardView(this).also { it.node.attachTo(node) }
    }

    /**
     * Built on the first showMainContent and reused on every later main-content switch.
     */
    private val transitionAnimator: AnimatorSet by lazy { createTransitionAnimator() }

    override val node: ComponentNode = ComponentNode(this)

    /**
     * Each component below registers a lazy with this holder. Each lazy adds its component to the
     * root node when it is created, and onCreate calls initAll after super.onCreate.
     */
    private val componentHolder = ComponentLazyHolder()

    private val lessonStateComponent: LessonStateComponent by componentHolder.register(lazy {
        // Built with a null container, like the report and monitor components, so it is given no
        // view parent.
        LessonStateComponent(node, this, viewModel, null).also { node.addComponent(it) }
    })

    val voiceComponent: VoiceComponent by componentHolder.register(lazy {
        val container = binding.liveTutorComponentContainer
        VoiceComponent(node, this, viewModel, container).also { node.addComponent(it) }
    })

    private val subtitleComponent: SubtitleComponent by componentHolder.register(lazy {
        val container = binding.liveTutorComponentContainer
        SubtitleComponent(node, this, viewModel, container).also { node.addComponent(it) }
    })

    val toolbarComponent: ToolbarComponent by componentHolder.register(lazy {
        val container = binding.liveTutorComponentContainer
        ToolbarComponent(node, this, viewModel, container).also { node.addComponent(it) }
    })

    val panelComponent: PanelComponent by componentHolder.register(lazy {
        val container = binding.liveTutorComponentContainer
        PanelComponent(node, this, viewModel, container).also { node.addComponent(it) }
    })

    val feedbackComponent: FeedbackComponent by componentHolder.register(lazy {
        val container = binding.liveTutorComponentContainer
        FeedbackComponent(node, this, viewModel, container).also { node.addComponent(it) }
    })

    val exitInterceptComponent: ExitInterceptComponent by componentHolder.register(lazy {
        val container = binding.liveTutorComponentContainer
        ExitInterceptComponent(node, this, viewModel, container).also { node.addComponent(it) }
    })

    val guideComponent: GuideComponent by componentHolder.register(lazy {
        val container = binding.liveTutorComponentContainer
        GuideComponent(node, this, viewModel, container).also { node.addComponent(it) }
    })

    val hintComponent: HintComponent by componentHolder.register(lazy {
        val container = binding.liveTutorComponentContainer
        HintComponent(node, this, viewModel, container).also { node.addComponent(it) }
    })

    val mainContentComponent: MainContentComponent by componentHolder.register(lazy {
        // Unlike the other view components, this one is placed in the main content container,
        // which the preload/error switches hide and show.
        val container = binding.liveTutorMainContentContainer
        MainContentComponent(node, this, viewModel, container).also { node.addComponent(it) }
    })

    private val reportComponent: ReportComponent by componentHolder.register(lazy {
        ReportComponent(node, this, viewModel, null).also { node.addComponent(it) }
    })

    private val monitorComponent: MonitorComponent by componentHolder.register(lazy {
        MonitorComponent(node, this, viewModel, null).also { node.addComponent(it) }
    })

    private val tutorError: TutorError by lazy {
        val parent = node
        // Created through its no-argument constructor and cast. It is attached under the root node
        // and registered with ComponentTracker only if it implements TrackableComponent; the
        // loading and scene holders below follow the same steps.
        val error = TutorError::class.java.newInstance() as TutorError
        error.node.attachTo(parent)
        if (error is TrackableComponent) {
            ComponentTracker.track(error)
        }
        error
    }

    private val tutorLoading: TutorLoading by lazy {
        val parent = node
        val loading = TutorLoading::class.java.newInstance() as TutorLoading
        loading.node.attachTo(parent)
        if (loading is TrackableComponent) {
            ComponentTracker.track(loading)
        }
        loading
    }

    private val tutorScene: TutorScene by lazy {
        val parent = node
        val scene = TutorScene::class.java.newInstance() as TutorScene
        scene.node.attachTo(parent)
        if (scene is TrackableComponent) {
            ComponentTracker.track(scene)
        }
        scene
    }

    private val actionInterceptor = object : FrontierInterceptor {
        override fun intercept(actionType: ActionType, data: Any?): Boolean {
            // Returns true only for TuringLiveTutorBanner actions, which are logged; every other
            // action type returns false.
            if (actionType != ActionType.TuringLiveTutorBanner) {
                return false
            }
            Logger.debug("LiveTutorActivity", "onIntercept: $actionType, data=$data")
            return true
        }
    }

    override val hostActivity: Activity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.info("LiveTutorActivity", "onCreate")
        // Only one live tutor page may be alive at a time
        val activities = ActivityTracker.getActivities()
        val matches = activities.filter { it is LiveTutorActivity }
        // Needs a second LiveTutorActivity in the tracker's list. super.onCreate still runs before
        // finish, since Android requires it, and the early return skips view model binding and all
        // registrations.
        if (matches.size > 1) {
            Logger.warn("LiveTutorActivity", "[onCreate] exist live tutor activity, finish current")
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        // The view model joins the root node and is prepared and bound before super.onCreate, and
        // before initAll builds the components that take it in their constructors.
        node.addComponent(viewModel)
        viewModel.prepare()
        viewModel.bind(this, node, schemeModel)
        super.onCreate(savedInstanceState)
        componentHolder.initAll()

        val fpsMonitor = ServiceProvider.getService(IPageFpsMonitor::class.java)
        // Optional: with no monitor service nothing is tracked. The page name gains the suffix
        // "_FPS", so a page named X is reported as X_FPS.
        fpsMonitor?.monitorActivity(this, providePageName() + "_FPS")

        // Both registrations are undone in onDestroy.
        FrontierManager.addInterceptor(actionInterceptor)
        LiveTutorNotificationManager.register(this)
    }

    override fun createViewBinding(): LivetutorActivityLayoutBinding {
        return binding
    }

    override fun initData() {
        super.initData()
        // The page stage decides whether the web board loads now; the preload UI is shown either
        // way.
        if (viewModel.pageStage().shouldLoadBoard()) {
            loadBoard()
        }
        showPreload()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        observePageEvent()
        val appInfoService = ServiceLocator.get(AppInfoService::class)
        // Debug tools appear only when the app info service exists and reports a local build; a
        // missing service counts as not local.
        if (appInfoService?.isLocal() == true) {
            initDebugTools()
        }
    }

    private fun observePageEvent() {
        // Tied to this activity's lifecycle, so events arrive only while it is at least started.
        viewModel.pageEvent().observe(this, Observer { event -> onPageEvent(event) })
    }

    private fun onPageEvent(event: PageEvent) {
        // Maps each event onto a component call or one of the container switches below. The show
        // methods ignore repeats while their container is already visible.
        when (event) {
            is PageEvent.ShowFeedback -> feedbackComponent.showFeedback(event.data)
            is PageEvent.HideFeedback -> feedbackComponent.hideFeedback()
            is PageEvent.ShowGuide -> guideComponent.showGuide(event.data)
            is PageEvent.ShowError -> showError(event.state)
            is PageEvent.ShowPreload -> showPreload()
            is PageEvent.ShowMain -> showMainContent(event.agentType)
            is PageEvent.OpenHybrid -> openHybridPage(event.bundle)
            is PageEvent.Toast -> showToast(event.message)
            is PageEvent.HideGuide -> guideComponent.hideGuide()
        }
    }

    private fun initDebugTools() {
        binding.debug.visible()
        // A tap toggles the log overlay, filling it with the buffered logs each time it opens. A
        // long press opens the view model's debug panel.
        binding.debug.onClick {
            if (binding.debugLog.visibility == View.VISIBLE) {
                binding.debugLog.gone()
            } else {
                binding.debugLog.setLogs(Logger.getLogs())
                binding.debugLog.visible()
            }
        }
        binding.debug.setOnLongClickListener {
            viewModel.openDebugPanel(this)
            true
        }
        // New log entries are appended live once the debug tools are set up.
        Logger.addLogListener { logEntity -> binding.debugLog.appendLog(logEntity) }
        val debugService = ServiceLocator.get(IRTCDebugService::class)
        if (debugService != null) {
            val root = binding.root
            // A 32dp square constrained to both the parent's top and bottom and to its start, so
            // it sits vertically centred on the start edge.
            val params = ConstraintLayout.LayoutParams(dpToPx(32), dpToPx(32))
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            // Toggling the widget forwards its enabled state to the view model.
            debugService.attachAudioDumpWidget(root, params) { enabled ->
                viewModel.setAudioDumpEnabled(enabled)
            }
        }
    }

    private fun loadBoard() {
        // The query string ends with the enterTime key, so the view model's enter time is appended
        // directly as its value.
        val url = "https://tutor-render.example/edu/turing/live-tutor-render/index.html?hide_nav_bar=1&disable_bounce=1&show_loading=0&container_bg_color=%2300000000&trans_status_bar=1&is_adjust_pan=0&enterTime=" + viewModel.enterTime()
        // The activity's intent extras go to the board along with the URL.
        boardView.loadUrl(Uri.parse(url), intent.extras)
    }

    override fun onStart() {
        super.onStart()
        // Registered on every start. A screenshot is reported only with a non-empty path while the
        // app is in the foreground.
        ScreenshotObserver.register(this, object : ScreenshotListener {
            override fun onScreenshot(filePath: String) {
                Logger.info("LiveTutorActivity", "[onScreenCapture] filePath = $filePath")
                if (filePath.isNotEmpty() && !ActivityTracker.isAppInBackground()) {
                    Tracker.reportScreenshot()
                }
            }
        })
        ImmersiveHelper.enterImmersive(this)
        // Immersive mode is re-entered on each start, and the window resizes for the soft
        // keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Logger.info("LiveTutorActivity", "[onWindowFocusChanged] hasFocus = $hasFocus")
        // Runs on both focus gain and loss, restoring immersive mode after dialogs or system UI
        // take focus.
        ImmersiveHelper.enterImmersive(this)
    }

    override fun onPageStateClick(pageState: PageState) {
        // The clicked state is not used. The view model chooses between reloading the board and
        // closing the page.
        viewModel.retry({ boardView.reload() }, { closePage() })
    }

    override fun onCloseClick() {
        viewModel.handleCloseClick()
        closePage()
    }

    /**
     * Order matters: callbacks hear of the close first, then the exit interceptor and the exit
     * feedback prompt can each stop it. Only if neither does is the page left.
     */
    private fun closePage() {
        Logger.info("LiveTutorActivity", "[closePage]")
        dispatchToCallbacks { it.onClosePage() }
        if (exitInterceptComponent.interceptClose()) {
            return
        }
        val feedbackModel: CommonFeedbackModel =
            if (viewModel.hasInteracted()) FeedbackModels.interactedModel() else FeedbackModels.defaultModel()
        if (feedbackComponent.showExitFeedback(feedbackModel)) {
            return
        }
        leaveAndFinish()
    }

    fun leaveAndFinish() {
        // finish waits for the view model's leave callback, and the callback's argument is
        // ignored.
        viewModel.requestLeave { _ ->
            finish()
        }
    }

    override fun getCurrentStatus(): LessonBusinessState {
        return viewModel.currentStatus()
    }

    override fun showToast(message: String) {
        ToastUtils.show(message)
        // Every toast is also reported to the tracker.
        Tracker.report("guided_tutor_frame", message)
    }

    private fun showError(state: PageState) {
        // When the page does not handle the state itself and the live tutor is not on top, a
        // hybrid page opens with the error flag. The error container is still shown below.
        if (!state.isHandledInPage() && !LiveTutorHandler.isLiveTutorTop()) {
            val bundle = Bundle()
            bundle.putBoolean("ACTION_NEW_INTENT_ERROR", true)
            openHybridPage(bundle)
        }
        binding.liveTutorPreloadContainer.gone()
        binding.liveTutorMainContentContainer.gone()
        binding.liveTutorErrorContainer.visible()
        tutorError.show(binding.liveTutorErrorContainer, state)
        preloadUi?.hide()
        sceneUi?.hide()
        ComponentTracker.onError()
    }

    private fun showPreload() {
        // Repeated preload requests while preload is visible do nothing, so the loading component
        // is not shown twice.
        if (binding.liveTutorPreloadContainer.visibility == View.VISIBLE) {
            return
        }
        binding.liveTutorErrorContainer.gone()
        binding.liveTutorMainContentContainer.gone()
        binding.liveTutorPreloadContainer.visible()
        tutorError.hide()
        val params = viewModel.liveTutorParams()
        // Without params no loading component is shown, and preloadUi keeps its earlier value.
        if (params != null) {
            val loading = tutorLoading
            loading.show(binding.liveTutorPreloadContainer, params)
            preloadUi = loading
        }
        sceneUi?.hide()
        viewModel.pageStage().onPreloadShown()
    }

    private fun showMainContent(type: LiveTutorAgentType) {
        // Guards against re-running the transition when main content is already visible.
        if (binding.liveTutorMainContentContainer.visibility == View.VISIBLE) {
            return
        }
        binding.liveTutorErrorContainer.gone()
        binding.liveTutorPreloadContainer.gone()
        binding.liveTutorMainContentContainer.visible()
        tutorError.hide()
        val scene = tutorScene
        scene.show(binding.liveTutorMainContentContainer, type)
        sceneUi = scene
        // Accessing boardView here creates and attaches it if loadBoard never ran.
        sceneUi?.attachBoard(boardView)
        viewModel.pageStage().onMainShown()
        val animator = transitionAnimator
        // The same AnimatorSet is restarted each time the page moves from preload or error to
        // main.
        animator.start()
    }

    private fun createTransitionAnimator(): AnimatorSet {
        val loadingView = binding.liveTutorTransitionLottie
        loadingView.setAnimation("DiBuKuoSan/DiBuKuoSan.json")
        loadingView.setImageAssetsFolder("DiBuKuoSan/images")
        loadingView.fitSize(ScreenUtils.getScreenWidth(appContext()), ScreenUtils.getScreenHeight(appContext()))

        val fadeOut = ObjectAnimator.ofFloat(binding.liveTutorPreloadContainer, View.ALPHA, 1.0f, 0.0f)
        fadeOut.duration = 150
        // The preload container fades out and slides 20dp up over 0 to 150 ms. The main container
        // fades in from 283 to 499 ms, so the set ends after about 499 ms.
        val slideUp = ObjectAnimator.ofFloat(binding.liveTutorPreloadContainer, View.TRANSLATION_Y, 0.0f, dpToPxFloat(-20))
        slideUp.duration = 150
        val fadeIn = ObjectAnimator.ofFloat(binding.liveTutorMainContentContainer, View.ALPHA, 0.0f, 1.0f)
        fadeIn.startDelay = 283
        fadeIn.duration = 216
        fadeIn.onAnimStart {
            // The main container is made visible when its fade actually begins, after the start
            // delay.
            binding.liveTutorMainContentContainer.visible()
        }

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(fadeOut, slideUp, fadeIn)
        animatorSet.onAnimStart {
            val lottie = binding.liveTutorTransitionLottie
            lottie.visible()
            // The transition animation plays once, alongside the container animators.
            lottie.repeatCount = 0
            lottie.play()
            Logger.info("LiveTutorActivity", "startTransitionAnim start")
        }
        animatorSet.onAnimEnd {
            val preloadContainer = binding.liveTutorPreloadContainer
            preloadContainer.gone()
            // Alpha and offset are reset after hiding, so a later showPreload shows the container
            // unfaded and in place.
            preloadContainer.alpha = 1.0f
            preloadContainer.translationY = 0f
            Logger.info("LiveTutorActivity", "startTransitionAnim end")
            preloadUi?.hide()
            // Components hear onEnterMain before the page stage records the end of the transition.
            onTransitionFinished()
            viewModel.pageStage().onTransitionEnd()
        }
        return animatorSet
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Configuration changes reach every Callback component below the root node.
        dispatchToCallbacks { it.onConfigChanged(newConfig) }
    }

    // Depth-first walk below the root node, handing every Callback component to the action
    private fun dispatchToCallbacks(action: (Callback) -> Unit) {
        val pending = ArrayDeque<ComponentNode>()
        // Children are pushed in reverse, so removeLast pops the first child first. With children
        // A and B, A and all of A's descendants are visited before B. Components attached directly
        // to the root node are not visited.
        for (child in node.children().reversed()) {
            pending.add(child)
        }
        while (pending.isNotEmpty()) {
            val current = pending.removeLast()
            for (component in current.components()) {
                val callback = component as? Callback
                if (callback != null) {
                    action(callback)
                }
            }
            for (child in current.children().reversed()) {
                pending.add(child)
            }
        }
    }

    private fun openHybridPage(intentData: Bundle) {
        // Only opens when the tracker currently lists this activity; otherwise nothing starts.
        val targetActivity = ActivityTracker.getActivities().firstOrNull { it == this }
        if (targetActivity != null) {
            val hybridIntent = Intent(targetActivity, TutorHybridActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses an existing hybrid activity in the task, clearing
            // any activities above it, instead of stacking a new one.
            hybridIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            hybridIntent.putExtras(intentData)
            targetActivity.startActivity(hybridIntent)
        }
    }

    override fun onResume() {
        super.onResume()
        // The view model resumes only when the live tutor is the top page.
        if (LiveTutorHandler.isLiveTutorTop()) {
            viewModel.onResume()
        }
    }

    override fun finish() {
        super.finish()
        // Abandoning the preload is reported only when the page finishes while preload is still
        // visible and the page stage is not finished. The view model is then released.
        if (binding.liveTutorPreloadContainer.visibility == View.VISIBLE && !viewModel.pageStage().isFinished()) {
            FrontierManager.onPreloadAbandoned(viewModel.preloadInfo())
        }
        viewModel.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info("LiveTutorActivity", "[onDestroy]")
        // Undoes the onCreate and onStart registrations, releases the voice and main content
        // components, then tears down the view model, the node tree and both UI holders.
        FrontierManager.removeInterceptor(actionInterceptor)
        ScreenshotObserver.unregister(this)
        voiceComponent.release()
        mainContentComponent.release()
        viewModel.onDestroy()
        node.destroy()
        LiveTutorNotificationManager.unregister()
        preloadUi?.destroy()
        sceneUi?.destroy()
        ComponentTracker.reset()
    }

    private fun onTransitionFinished() {
        // Called from the animator's end hook, once per transition.
        exitInterceptComponent.onEnterMain()
        feedbackComponent.onEnterMain()
        guideComponent.onEnterMain()
        mainContentComponent.onEnterMain()
    }

    override fun exitPage() {
        // Only asks the view model to leave; this method does not finish the activity.
        viewModel.leave()
    }

    override fun onBackPressed() {
        // Registered back callbacks take precedence; with none enabled, back follows the same
        // close flow as the close button.
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            super.onBackPressed()
        } else {
            onCloseClick()
        }
    }

    override fun fillCommonParams(params: MutableMap<String, Any>) {
        // The view model supplies a function, and each call here invokes it for a fresh map. Its
        // entries overwrite existing keys in params.
        params.putAll(viewModel.commonParams().invoke())
    }

    override fun onStop() {
        // Routes through the static hook, which calls super.onStop through callSuperOnStop and
        // then dispatches the pre-draw pass.
        onStopHook(this)
    }

    /**
     * Public so the static hook, which has no super access, can reach Activity.onStop.
     */
    fun callSuperOnStop() {
        super.onStop()
    }
}
