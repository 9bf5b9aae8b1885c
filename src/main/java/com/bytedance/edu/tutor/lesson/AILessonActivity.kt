/*
 * Hosts the AI lesson screen. It creates its views and helper extensions lazily and hands them to
 * a LessonUiController, then forwards each UI event the view model emits to that controller. User
 * actions from the scene, theme card, error view and loading view go back into AILessonViewModel,
 * so the view model holds lesson state and the controller updates the views. A second instance
 * finishes itself in onCreate, and pullAILessonOntoTop brings the existing one forward with new
 * extras for onNewIntent to read. Sharing pauses the lesson while the share dialog or system share
 * sheet is open, and onDestroy releases the extensions and unhooks the view model.
 */
package com.bytedance.edu.tutor.lesson

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.bytedance.edu.tutor.ai_lesson.AILessonPauseEvent
import com.bytedance.edu.tutor.ai_lesson.PauseReason
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.page.IPageFpsMonitor
import com.bytedance.edu.tutor.framework.base.track.AutoReportMode
import com.bytedance.edu.tutor.lesson.component.scene.TutorScene
import com.bytedance.edu.tutor.lesson.data.LessonUiEvent
import com.bytedance.edu.tutor.lesson.databinding.AilessonActivityLayoutBinding
import com.bytedance.edu.tutor.lesson.dialog.AILessonShareDialog
import com.bytedance.edu.tutor.lesson.extension.ControlPanelExtension
import com.bytedance.edu.tutor.lesson.extension.HostPopupExtension
import com.bytedance.edu.tutor.lesson.extension.MainContentExtension
import com.bytedance.edu.tutor.lesson.extension.OverlayExtension
import com.bytedance.edu.tutor.lesson.extension.PopupExtension
import com.bytedance.edu.tutor.lesson.extension.ThemeCardViewExtension
import com.bytedance.edu.tutor.lesson.notification.LessonNotification
import com.bytedance.edu.tutor.lesson.service.LessonAnalytics
import com.bytedance.edu.tutor.lesson.service.LessonLog
import com.bytedance.edu.tutor.lesson.view.AILessonBulletView
import com.bytedance.edu.tutor.lesson.viewmodel.AILessonViewModel
import com.bytedance.edu.tutor.roma.AILessonSchemeModel
import com.bytedance.edu.tutor.rtc.interfaces.IRTCDebugService
import com.bytedance.edu.tutor.settings.LiveTutorSpeedItem
import com.bytedance.ies.bullet.core.p_2
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import common.ActivityTracker
import com.bytedance.edu.tutor.lesson.ScreenCaptureListener
import common.ScreenCaptureMonitor
import common.gone
import common.onSingleClick
import common.visible
import logging.AppDebugLogger
import dimen.DimenUtils
import errorview.TutorError
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonButtonConfig
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonControlAction
import hybridhost.HybridHost
import lessonstatus.LessonBusinessState
import loadingview.TutorLoading
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass
import pagehost.PageHost
import pagestate.PageChildState
import serviceapi.ServiceManager
import servicelocator.ServiceLocator
import systembar.hideNavigationBar
import toast.ToastHelper
import uicontroller.LessonUiController
import windowhelper.WindowHelper

/**
 * Acts as PageHost and HybridHost, and returns itself as the host activity.
 */
class AILessonActivity : BaseActivity(), PageHost, HybridHost {

  companion object {

    /**
     * onStop delegates here; this runs onStopInternal, which calls the real super.onStop and
     * reports leaving the page, before the extra pre-draw step.
     */
    @Insert(value = "onStop", mayCreateSuper = true)
    @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
    @JvmStatic
    fun onStopHook(activity: AILessonActivity) {
      activity.onStopInternal()
      // The pre-draw dispatch runs only when EnterTransitionCrashOptimizer reports a context. Any
      // throwable it raises is swallowed, so stopping the activity cannot fail at this step.
      if (EnterTransitionCrashOptimizer.getContext() != null) {
        try {
          WindowHelper.getDecorView(activity.window).viewTreeObserver.dispatchOnPreDraw()
        } catch (t: Throwable) {
          //ignore
        }
      }
    }
  }

  override fun provideAutoReportMode() = AutoReportMode.StayPage.value

  /**
   * Scoped to this activity by viewModels(), so it outlives configuration changes. Every callback
   * below reaches lesson state through it.
   */
  val viewModel: AILessonViewModel by viewModels()

  override var pageViewModel: AILessonViewModel? = null
    get() = viewModel

  private val self: Activity = this

  /**
   * True from pauseForShareDialog until resumeSharePauseIfNeeded. It makes the pause and the
   * resume each happen once per share.
   */
  private var sharePaused: Boolean = false

  /**
   * Set by the share dialog's result listener. When true, dismissing the dialog does not resume,
   * and onResume resumes the lesson once the user returns from the system share sheet.
   */
  private var waitingSystemShare: Boolean = false

  /**
   * Captured when the share pause starts: true only in video mode with the video playing, so only
   * a video that was running gets restarted.
   */
  private var shouldResumeVideo: Boolean = false

  // Reports the render page load result with the time elapsed since the activity was created.
  private val bulletLoadListener = object : p_2.a_2() {
    // The timer starts when the activity object is constructed, because this listener is a
    // property initializer. Both reports below send nanoseconds measured from that point.
    private val startTime = System.nanoTime()

    override fun onLoadFail(uri: Uri, e: Throwable) {
      super.onLoadFail(uri, e)
      viewModel.getRtcSession().reportPageLoad(false, System.nanoTime() - startTime, e)
    }

    override fun onLoadUriSuccess(uri: Uri, view: n00.p_2?) {
      super.onLoadUriSuccess(uri, view)
      viewModel.getRtcSession().reportPageLoad(true, System.nanoTime() - startTime)
    }
  }

  /**
   * Null when the extras lack "param_schema_model" or hold another Parcelable type, because the
   * safe cast yields null. Every reader handles that null.
   */
  private val schemeModel by lazy {
    intent?.extras?.getParcelable<Parcelable?>("param_schema_model") as? AILessonSchemeModel
  }

  private val binding by lazy {
    AilessonActivityLayoutBinding.inflate(LayoutInflater.from(this))
  }

  private val bulletView by lazy {
    AILessonBulletView(this)
  }
  /**
   * Kept in a field so onDestroy can remove the same listener instance it added in
   * setupDebugTools.
   */
  private val debugLogListener: (String) -> Unit = { binding.debugLog.appendLog(it) }
  private val controller by lazy {
    LessonUiController()
  }

  /**
   * The theme card, host popup, control panel, overlay and popup extensions all share one popup
   * container in the binding.
   */
  val popupExtension by lazy {
    PopupExtension(binding.aiLessonPopupContainer, viewModel)
  }

  val themeCardExtension by lazy {
    ThemeCardViewExtension(binding.aiLessonPopupContainer, viewModel).apply {
      setListener(object : ThemeCardViewExtension.ThemeCardListener {
        override fun onThemeSelected(index: Int) {
          viewModel.selectChapter(index, false)
        }

        override fun onSpeedSelected(
          speedItem: LiveTutorSpeedItem,
          onCompleted: (LiveTutorSpeedItem) -> Unit
        ) {
          // applySpeed's result decides whether the view model's final speed is applied a second
          // time. Example: if 1.5x is applied and returns true, and changeSpeed settles on 1.0x,
          // the scene applies 1.0x, records it, and hands it to onCompleted.
          val isOldOne = scene.applySpeed(speedItem)
          viewModel.changeSpeed(speedItem) {
            if (isOldOne && it.speedName != speedItem.speedName) {
              scene.applySpeed(it)
            }
            scene.updateSpeedItem(it)
            onCompleted(it)
          }
        }

        // Both the control panel and the scene are told, so each can react to the card covering
        // the screen.
        override fun onCardVisibilityChanged(show: Boolean) {
          popupHost.onCardVisibilityChanged(show)
          scene.onCardVisibilityChanged(show)
        }
      })
    }
  }

  private val cardExtension by lazy {
    HostPopupExtension(binding.aiLessonPopupContainer, this)
  }

  val popupHost by lazy {
    ControlPanelExtension(binding.aiLessonPopupContainer, viewModel)
  }

  private val extension by lazy {
    OverlayExtension(binding.aiLessonPopupContainer)
  }

  private val mainContent by lazy {
    MainContentExtension(binding.aiLessonMainContentContainer)
  }

  /**
   * Created by reflection through newInstance, so TutorError needs a public no-argument
   * constructor. Retry and close are wired to this activity.
   */
  private val errorComponent by lazy {
    TutorError::class.java.newInstance().apply {
      setActions(::onErrorRetry, ::onCloseClick)
    }
  }

  private val loadingComponent by lazy {
    TutorLoading::class.java.newInstance().apply {
      setOnCloseListener(::onCloseClick)
      // Registers the loading view's step setter with the view model. onDestroy clears it so the
      // view model does not keep a reference to the view.
      viewModel.setLoadingStepListener(this::setLoadingStep)
    }
  }

  /**
   * The first access builds the scene and wires every callback into the view model or an
   * extension. It also calls viewModel.setScene, so the view model receives the scene only once
   * something reads this property.
   */
  val scene by lazy {
    TutorScene::class.java.newInstance().apply {
      setCallback(object : TutorScene.SceneCallback {

        override fun onExitClick() {
          onCloseClick()
        }

        override fun onShowThemeCard() {
          themeCardExtension.showThemeCard(scene.getCurrentTheme())
        }

        override fun onShowSpeedCard() {
          themeCardExtension.showSpeedCard(scene.getCurrentTheme())
        }

        override fun onShareClick(isVideoMode: Boolean) {
          this@AILessonActivity.showShareDialog(isVideoMode)
        }

        override fun onVideoModeChanged(isVideoMode: Boolean) {
          if (themeCardExtension.isShowing()) {
            themeCardExtension.updateVideoMode(isVideoMode)
          }
        }

        override fun onChapterClick(chapterIndex: Int) {
          viewModel.selectChapter(chapterIndex)
        }

        override fun onPopupClick() {
          popupExtension.show()
        }

        override fun getCurrentStatus(): LessonBusinessState {
          return viewModel.getLessonStatus()
        }

        override fun getCurrentSpeed(): LiveTutorSpeedItem {
          return viewModel.getCurrentSpeed()
        }

        override fun onReplayClick() {
          viewModel.replay()
        }

        override fun onSeekStart(time: Long) {
          viewModel.onSeekStart(time)
        }

        override fun onSeekEnd(time: Long) {
          viewModel.onSeekEnd(time)
        }

        override fun onSendText(value: String) {
          viewModel.sendText(value)
        }

        override fun onPanelClick() {
          popupHost.toggle()
        }

        override fun onControlAction(
          action: AiLessonControlAction,
          config: AiLessonButtonConfig,
          currentTime: Long?
        ) {
          viewModel.handleControlAction(action, config, currentTime)
        }

        override fun onLog(msg: String) {
          viewModel.getSceneLogger().log(msg)
        }

      })
      // The providers and listeners let the scene pull start messages and chapter snapshots from
      // the view model, and push pause and progress changes back to it.
      setPlayStartMsgProvider() {
        viewModel.getPlayStartMsg()
      }
      setChapterSnapshotProvider {
        viewModel.getChapterSnapshot()
      }
      setPauseEventListener {
        viewModel.onPauseEvent(it)
      }
      setProgressListener { time, total, updateByCallback ->
        viewModel.onPlayProgress(time, total, updateByCallback)
      }
      viewModel.setScene(this)
    }
  }

  /**
   * The single-instance check counts every tracked AILessonActivity. If more than one exists, this
   * one finishes at once.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    LessonLog.info("AILessonActivity", "onCreate")
    val activities = ActivityTracker.getActivities().toMutableList().filter {
      it is AILessonActivity
    }
    if (activities.size > 1) {
      LessonLog.warn("AILessonActivity", "[onCreate] exist live tutor activity, finish current")
      // super.onCreate still runs before finish, because Android requires it on every path through
      // onCreate. The controller and view-model setup below is skipped on this path.
      super.onCreate(savedInstanceState)
      finish()
      return
    }
    // The controller, view-model preparation and scheme setup all run before super.onCreate, so
    // they are ready before any base-class setup runs.
    setupController()
    viewModel.prepare()
    viewModel.initWithScheme(this, schemeModel)
    super.onCreate(savedInstanceState)
    (ServiceManager.getService(IPageFpsMonitor::class.java))?.monitorActivity(this, "${providePageName()}_FPS")
    // Matched by LessonNotification.detach in onDestroy.
    LessonNotification.attach(this)
  }

  private fun setupController() {
    // The view providers are lambdas, so each lazy component is created only when the controller
    // first asks for it. The pull-up, toast and finish actions route back into this activity.
    controller.setup(binding, viewModel, cardExtension, popupHost, extension, mainContent,
      bulletProvider = { bulletView },
      errorProvider = { errorComponent },
      loadingProvider = { loadingComponent },
      sceneProvider = { scene },
      pullUpAction = { extras -> pullAILessonOntoTop(extras) },
      toastAction = { text -> showToast(text) },
      finishAction = { doExit() }
    )
  }
  override fun provideBinding(): ViewBinding {
    return binding
  }

  override fun initView() {
    super.initView()
    // The render page loads only when the RTC session enables it. ViewReady is dispatched either
    // way.
    if (viewModel.getRtcSession().isRenderPageEnabled()) {
      loadLessonPage()
    }
    controller.dispatch(LessonUiEvent.ViewReady())
  }

  override fun initData(savedInstanceState: Bundle?) {
    super.initData(savedInstanceState)
    // The observer is bound to this activity's lifecycle. Each LessonUiEvent goes straight to the
    // controller in the order it arrives.
    observeViewModel()
    val appInfo: AppInfoService? = ServiceLocator.getService(AppInfoService::class)
    // Debug tools are set up only when the AppInfoService exists and isLocal returns true. A
    // missing service counts as false.
    if (appInfo?.isLocal() == true) {
      setupDebugTools()
    }
  }

  private fun observeViewModel() {
    viewModel.getUiEvent().observe(this) {
      controller.dispatch(it)
    }
  }

  private fun setupDebugTools() {
    binding.debug.visible()
    // A tap toggles the in-screen log. Showing it first appends the LessonLog history, and new
    // lines then arrive through debugLogListener.
    binding.debug.onSingleClick {
      if (binding.debugLog.visibility == View.VISIBLE) {
        binding.debugLog.gone()
      } else {
        LessonLog.getHistory().forEach {
          binding.debugLog.appendLog(it)
        }
        binding.debugLog.visible()
      }
    }
    // A long press opens the debug panel. Returning true consumes the press so no click follows.
    binding.debug.setOnLongClickListener {
      viewModel.showDebugPanel(this)
      true
    }
    // The audio dump widget is sized with DimenUtils.toPx(32) on both sides and pinned to the
    // start edge, centred vertically. Its toggle reaches the view model.
    LessonLog.addListener(debugLogListener)
    (ServiceLocator.getService(IRTCDebugService::class))?.attachAudioDumpWidget(
      binding.root,
      FrameLayout.LayoutParams(DimenUtils.toPx(32), DimenUtils.toPx(32), Gravity.START or Gravity.CENTER_VERTICAL)
    ) {
      viewModel.setAudioDumpEnabled(it)
    }
  }

  private fun loadLessonPage() {
    val appInfo: AppInfoService? = ServiceLocator.getService(AppInfoService::class)
    // The debug_url scheme parameter is used only when the build is local and the value is not
    // blank. In every other case url stays null.
    var url = schemeModel?.schemaExtraParams?.get("debug_url").takeIf {
      appInfo?.isLocal() == true && !it.isNullOrBlank()
    }
    // The fallback address carries the enter time and lesson id from the view model as query
    // parameters.
    if (url == null) {
      url =
        "https://render.example/ai-course-render/html/entry.html?hide_nav_bar=1&disable_bounce=1&show_loading=0&container_bg_color=%2300000000&trans_status_bar=1&is_adjust_pan=0&enterTime=${viewModel.getEnterTime()}&padding_h=80&padding_t=40&padding_b=80&lesson_id=${viewModel.getLessonParams()?.lessonId}"
    }
    // The intent extras and the timing listener go with the load, so the RTC session learns
    // whether the page loaded and how long it took.
    bulletView.loadUri(Uri.parse(url), intent.extras, bulletLoadListener)
  }

  override fun onStart() {
    super.onStart()
    AppDebugLogger.log(
      "[activity] onStart before setup, " +
        "window=${AppDebugLogger.describeWindow(window)}, " +
        "root=${AppDebugLogger.describeView(binding.root)}"
    )
    // Screen captures are tracked only for a non-empty file path while the app is in the
    // foreground. onDestroy unregisters the monitor.
    ScreenCaptureMonitor.register(this, object : ScreenCaptureListener {
      override fun onScreenCapture(filePath: String) {
        LessonLog.info(
          "AILessonActivity",
          "[onScreenCapture] filePath = $filePath"
        )
        if (filePath.isNotEmpty() && !ActivityTracker.isBackground()) {
          LessonAnalytics.trackScreenshot()
        }
      }
    })
    // Hides the navigation bar on each start; onWindowFocusChanged hides it again on each focus
    // change. Resize input mode lets the layout shrink when the keyboard opens.
    hideNavigationBar(this)
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    AppDebugLogger.log(
      "[activity] onStart after setup, " +
        "window=${AppDebugLogger.describeWindow(window)}, " +
        "root=${AppDebugLogger.describeView(binding.root)}"
    )
  }

  /**
   * Public so the companion's onStopHook can call it. super.onStop here resolves to the base
   * class's onStop, not to this class's override.
   */
  fun onStopInternal() {
    AppDebugLogger.log(
      "[activity] onStop, " +
        "window=${AppDebugLogger.describeWindow(window)}, " +
        "root=${AppDebugLogger.describeView(binding.root)}"
    )
    super.onStop()
    reportLeavePage()
  }

  override fun onStop() {
    onStopHook(this)
  }

  /**
   * The background flag wins over the error flag. For an error, the session's error state is
   * preferred over its load state, and nothing is shown when both are null.
   */
  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    LessonLog.info("AILessonActivity", "[onNewIntent] intent = $intent, extras = ${intent?.extras}")
    val toBackground = intent?.getBooleanExtra("ACTION_NEW_INTENT_BACKGROUND", false)
      ?: false
    val showError = intent?.getBooleanExtra("ACTION_NEW_INTENT_ERROR", false)
      ?: false
    if (toBackground) {
      viewModel.moveToBackground()
    } else if (showError) {
      val pageState = viewModel.getRtcSession().getErrorState() ?: viewModel.getRtcSession().getLoadState()
      pageState?.let {
        controller.dispatch(LessonUiEvent.ShowError(it))
      }
    }
  }

  override fun onResume() {
    super.onResume()
    AppDebugLogger.log(
      "[activity] onResume, " +
        "isWaitingSystemShareResult=$waitingSystemShare, " +
        "window=${AppDebugLogger.describeWindow(window)}"
    )
    // Resumes a share pause only when a system share was in progress, meaning the user has come
    // back from the share sheet.
    if (waitingSystemShare) {
      resumeSharePauseIfNeeded()
    }
  }

  override fun onPause() {
    AppDebugLogger.log(
      "[activity] onPause, " +
        "window=${AppDebugLogger.describeWindow(window)}, " +
        "root=${AppDebugLogger.describeView(binding.root)}"
    )
    super.onPause()
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    LessonLog.info("AILessonActivity", "[onWindowFocusChanged] hasFocus = $hasFocus")
    AppDebugLogger.log(
      "[activity] onWindowFocusChanged hasFocus=$hasFocus before hideNavigationBar, " +
        "window=${AppDebugLogger.describeWindow(window)}"
    )
    // Re-hides the navigation bar on every focus change. The posted log runs on a later UI-thread
    // message, so it shows the window state after this call.
    hideNavigationBar(this)
    WindowHelper.getDecorView(window).post {
      AppDebugLogger.log(
        "[activity] onWindowFocusChanged post hasFocus=$hasFocus, " +
          "window=${AppDebugLogger.describeWindow(window)}"
      )
    }
  }

  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    // Only down, up and cancel are logged, which keeps move events from flooding the log. The
    // handled result from super is returned unchanged.
    val shouldLog = ev.actionMasked == MotionEvent.ACTION_DOWN ||
      ev.actionMasked == MotionEvent.ACTION_UP ||
      ev.actionMasked == MotionEvent.ACTION_CANCEL
    if (shouldLog) {
      AppDebugLogger.log(
        "[activity] dispatchTouchEvent before, " +
          "action=${AppDebugLogger.describeAction(ev)}, " +
          "raw=(${ev.rawX},${ev.rawY}), " +
          "window=${AppDebugLogger.describeWindow(window)}"
      )
    }
    val handled = super.dispatchTouchEvent(ev)
    if (shouldLog) {
      AppDebugLogger.log(
        "[activity] dispatchTouchEvent after, " +
          "action=${AppDebugLogger.describeAction(ev)}, " +
          "result=$handled, " +
          "raw=(${ev.rawX},${ev.rawY}), " +
          "window=${AppDebugLogger.describeWindow(window)}"
      )
    }
    return handled
  }

  override fun providePageName() = "ai_course_learning_page"

  override fun fillTrackParams(params: MutableMap<String, Any>) {
    // The provider is invoked on each call, so the parameters reflect the view model's state when
    // the report is filled.
    params.putAll(viewModel.getTrackParamsProvider().invoke())
  }

  fun onErrorRetry(pageState: PageChildState) {
    // retry receives a reload action for the render view and a callback that closes the
    // controller.
    viewModel.retry({ bulletView.reload() }) {
      closeController()
    }
  }

  /**
   * Closing goes through the controller. The activity finishes only through doExit, after the view
   * model's exit completes.
   */
  fun onCloseClick() {
    LessonAnalytics.trackEvent("exit_course_learning")
    closeController()
  }

  private fun closeController() {
    controller.close()
  }

  fun doExit() {
    // finish waits for the view model's exit callback.
    viewModel.exit {
      finish()
    }
  }

  fun showToast(msg: String) {
    ToastHelper.show(msg)

    LessonAnalytics.trackShow("guided_tutor_frame", msg)
  }

  fun showShareDialog(isVideo: Boolean) {
    AppDebugLogger.log(
      "[activity] showShareDialog request start, " +
        "isVideoMode=$isVideo, " +
        "sharePause=$sharePaused, " +
        "waitingSystemShare=$waitingSystemShare, " +
        "window=${AppDebugLogger.describeWindow(window)}"
    )
    // The success and failure callbacks may come from another thread, so both switch to the UI
    // thread. Success opens the dialog; failure shows a failure toast.
    viewModel.requestShareUrl({
      runOnUiThread {
        AppDebugLogger.log(
          "[activity] showShareDialog request success, " +
            "isVideoMode=$isVideo, " +
            "window=${AppDebugLogger.describeWindow(window)}"
        )
        showShareDialogWithUrl(isVideo, it)
      }
    }, {
      runOnUiThread {
        AppDebugLogger.log(
          "[activity] showShareDialog request fail, " +
            "isVideoMode=$isVideo, " +
            "window=${AppDebugLogger.describeWindow(window)}"
        )
        ToastHelper.show("分享失败，请重试")
      }
    })
  }

  private fun showShareDialogWithUrl(isVideo: Boolean, url: String) {
    AppDebugLogger.log(
      "[activity] showShareDialogWithUrl start, " +
        "isVideoMode=$isVideo, " +
        "shareUrlBlank=${url.isBlank()}, " +
        "window=${AppDebugLogger.describeWindow(window)}"
    )
    // Each share field prefers the view model's share copy. When that is blank it falls back to
    // the matching scheme extra, and to an empty string when that is absent.
    val params = schemeModel?.schemaExtraParams ?: emptyMap()
    val shareCopy = viewModel.getShareInfo()
    // The lesson is paused before the dialog appears, so it stays paused for as long as the dialog
    // is showing.
    pauseForShareDialog(isVideo)
    val dialog = AILessonShareDialog(this)
      .setDarkTheme(isVideo)
      .setShareResultListener { listener ->
        waitingSystemShare = listener
      }
      .setShareData(
        url = url,
        title = shareCopy.title.ifBlank { params["share_title"].orEmpty() },
        summary = shareCopy.desc.ifBlank { params["share_desc"].orEmpty() },
        icon = shareCopy.image.ifBlank { params["share_image"].orEmpty() }
      )
    dialog.setOnDismissListener {
      AppDebugLogger.log(
        "[activity] shareDialog onDismiss, " +
          "waitingSystemShare=$waitingSystemShare, " +
          "sharePause=$sharePaused, " +
          "window=${AppDebugLogger.describeWindow(window)}"
      )
      // If the dialog closed without a system share in progress, the lesson resumes here.
      // Otherwise onResume resumes it later.
      if (!waitingSystemShare) {
        resumeSharePauseIfNeeded()
      }
    }
    dialog.show()
    AppDebugLogger.log(
      "[activity] showShareDialogWithUrl after show, " +
        "dialogWindow=${AppDebugLogger.describeWindow(dialog.window)}, " +
        "activityWindow=${AppDebugLogger.describeWindow(window)}"
    )
  }

  private fun pauseForShareDialog(isVideo: Boolean) {
    // Returns early so that opening a second dialog mid-share neither pauses twice nor overwrites
    // shouldResumeVideo.
    if (sharePaused) {
      return
    }
    AppDebugLogger.log(
      "[activity] pauseForShareDialog start, " +
        "isVideoMode=$isVideo, " +
        "window=${AppDebugLogger.describeWindow(window)}"
    )
    shouldResumeVideo = isVideo && scene.isVideoPlaying()
    sharePaused = true
    // The pause is tagged with PauseReason.Share, so the resume path can check whether this reason
    // still holds.
    viewModel.onPauseEvent(AILessonPauseEvent(true, PauseReason.Share))
    AppDebugLogger.log(
      "[activity] pauseForShareDialog end, " +
        "shouldResumeVideo=$shouldResumeVideo, " +
        "window=${AppDebugLogger.describeWindow(window)}"
    )
  }

  private fun resumeSharePauseIfNeeded() {
    // Does nothing unless a share pause is active. This keeps the onResume and onDismiss paths
    // from both resuming.
    if (!sharePaused) {
      return
    }
    AppDebugLogger.log(
      "[activity] resumeSharePauseIfNeeded start, " +
        "waitingSystemShare=$waitingSystemShare, " +
        "shouldResumeVideo=$shouldResumeVideo, " +
        "window=${AppDebugLogger.describeWindow(window)}"
    )
    // Read before the flags are cleared. The unpause event is sent only if the view model is still
    // paused for sharing, so a pause lifted elsewhere is not reversed twice.
    val shouldResumeShare = viewModel.isPausedBy(PauseReason.Share)
    val resumeVideo = shouldResumeVideo
    // All three flags reset before resuming, so a re-entrant call returns early at the sharePaused
    // check.
    waitingSystemShare = false
    sharePaused = false
    shouldResumeVideo = false
    if (resumeVideo) {
      scene.resumeVideo()
    }
    if (shouldResumeShare) {
      viewModel.onPauseEvent(AILessonPauseEvent(false, PauseReason.Share))
    }
    AppDebugLogger.log(
      "[activity] resumeSharePauseIfNeeded end, " +
        "shouldResumeShare=$shouldResumeShare, " +
        "window=${AppDebugLogger.describeWindow(window)}"
    )
  }

  /**
   * Configuration changes are forwarded so the controller can adapt its views.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    controller.onConfigurationChanged(newConfig)
  }

  /**
   * Starts this activity again only while the tracker still lists this instance. CLEAR_TOP with
   * SINGLE_TOP brings the existing instance forward, so the extras arrive through onNewIntent and
   * no new instance is created.
   */
  fun pullAILessonOntoTop(extras: Bundle) {
    val activity = ActivityTracker.getActivities().firstOrNull {
      it == this
    }
    activity?.let {
      val intent = Intent(it, AILessonActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        putExtras(extras)
      }
      it.startActivity(intent)
    }
  }

  /**
   * The view model is told after each finish, including the duplicate-instance path in onCreate
   * where prepare never ran.
   */
  override fun finish() {
    super.finish()
    viewModel.onActivityFinish()
  }

  /**
   * Releases the extensions, the render view and the controller, and clears the scene and loading
   * listener from the view model. This drops the view model's references to views of this
   * activity.
   */
  override fun onDestroy() {
    super.onDestroy()
    LessonLog.info("AILessonActivity", "[onDestroy]")
    ScreenCaptureMonitor.unregister(this)
    popupHost.release()
    mainContent.release()
    bulletView.release()
    pageViewModel = null
    viewModel.setScene(null)
    viewModel.setLoadingStepListener(null)
    viewModel.onDestroy()
    controller.release()
    LessonNotification.detach()
    LessonLog.removeListener(debugLogListener)
  }

  /**
   * Only asks the view model to exit. Finishing is left to the exit flow.
   */
  fun exitLesson() {
    viewModel.requestExit()
  }

  /**
   * Registered back callbacks take priority. With none enabled, back acts like the close button
   * and records the exit event.
   */
  override fun onBackPressed() {
    if (onBackPressedDispatcher.hasEnabledCallbacks()) {
      super.onBackPressed()
    } else {
      onCloseClick()
    }
  }

  /**
   * Returns the stored self reference, which is this activity.
   */
  override fun getHostActivity(): Activity = self
}
