/*
 * Drives the lesson screen during a tutor session: a top bar with chapters, speed and share,
 * streaming subtitles, a pause toggle, a voice and text input area, a continue button, network
 * tips and a board container. bindScene inflates the binding, binds LessonPlayer with callbacks,
 * wires view listeners through bindViews and then applies TutorSceneData. The host feeds state in
 * through the overridden scene methods and the provider setters, and user actions leave through
 * SceneCallback and AILessonPauseEvent. Show and hide decisions go through
 * AILessonSceneChromeController, whose listener funnels into onChromeVisibilityChanged and
 * animateView, sharing bottomMaskVisible and controlsEnabled with updateEdgeChapter. The current
 * speed is shown at bind time only if setSceneCallback ran before bindScene, and after onDestroy
 * every binding-based call does nothing.
 */
package com.bytedance.edu.tutor.lesson.component.scene

import ah.ViewPostUtils
import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.core.view.isVisible
import aq.LessonBusinessState
import bm.SectionState
import com.bytedance.edu.tutor.ai_lesson.AILessonPauseEvent
import com.bytedance.edu.tutor.ai_lesson.PauseReason
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.lesson.data.AILessonAgentType
import com.bytedance.edu.tutor.lesson.data.AILessonConnectedStatus
import com.bytedance.edu.tutor.lesson.databinding.AilessonTutorContentLayoutBinding
import com.bytedance.edu.tutor.lesson.host.AILessonSceneChromeController
import com.bytedance.edu.tutor.lesson.runtime.AILessonReplayStore
import com.bytedance.edu.tutor.lesson.service.LessonAnalytics
import com.bytedance.edu.tutor.lesson.service.LessonLog
import com.bytedance.edu.tutor.lesson.service.rtc.bridge.controller.LessonSectionProgressStatus
import com.bytedance.edu.tutor.lesson.service.rtc.bridge.controller.RTCNetworkQuality
import com.bytedance.edu.tutor.lesson.service.rtc.entity.AILessonRtcActionExt
import com.bytedance.edu.tutor.lesson.view.AILessonChapterProgressView
import com.bytedance.edu.tutor.lesson.view.AILessonContinueButton
import com.bytedance.edu.tutor.rtc.api.RTCAction
import com.bytedance.edu.tutor.settings.AILessonConfig
import com.bytedance.edu.tutor.settings.AILessonConfigSettings
import com.bytedance.edu.tutor.settings.LiveTutorSpeedItem
import dt.ActivityUtils
import dt.ViewUtils
import em.AdapterUtilsKt
import em.LessonMemoryStateManager
import er0.ToastUtils
import hippo.message.ai_tutor_rtc_protocol.kotlin.ASRType
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonButtonConfig
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonControlAction
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonPlayStartMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonVideoMsg
import k80.ServiceLocator
import l80.SettingsManager
import ll.ViewBindingHolder
import ll.ViewHolderContract
import ml.BaseLessonScene
import oy0.MainThreadUtils
import ql.LessonSnapshotProvider
import ul.LessonPlayer

/**
 * The scene's views are owned through binding, and every external call reads it null-safely, so
 * calls before bindScene or after onDestroy leave the UI untouched.
 */
class TutorScene : BaseLessonScene<TutorScene.TutorSceneData, AilessonTutorContentLayoutBinding>(), LessonSnapshotProvider {

    companion object

    /**
     * Backing field for the base class's holder accessors; bindScene fills it with a new
     * ContentViewHolder on each bind.
     */
    private var bindingHolder: ViewBindingHolder<AilessonTutorContentLayoutBinding>? = null
    override fun getBindingHolder(): ViewBindingHolder<AilessonTutorContentLayoutBinding>? = bindingHolder
    override fun setBindingHolder(holder: ViewBindingHolder<AilessonTutorContentLayoutBinding>?) {
        bindingHolder = holder
    }

    /**
     * Cached from the holder's instance in bindScene and cleared in onDestroy; it is null outside
     * that window.
     */
    private var binding: AilessonTutorContentLayoutBinding? = null
    /**
     * Inflated from networkTipsStub the first time poor-network tips are shown, then reused; it
     * stays null if tips were never needed.
     */
    private var networkTipsView: View? = null
    private var continueButton: AILessonContinueButton? = null
    private var sceneData: TutorSceneData? = null
    /**
     * The provider is invoked on each use, so notifyPlayStart, showLessonChapters and
     * onLessonSectionStateChange always read the host's latest message rather than a copy taken at
     * set time.
     */
    private var playStartProvider: (() -> AiLessonPlayStartMsg?)? = null
    private var replaySnapshotProvider: (() -> AILessonReplayStore.ChapterSnapshot?)? = null
    private var pauseEventListener: ((AILessonPauseEvent) -> Unit)? = null
    /**
     * Receives (current, total, finished) exactly as the player reports them through
     * reportProgress.
     */
    private var progressReporter: ((Long, Long, Boolean) -> Unit)? = null
    private var sceneCallback: SceneCallback? = null
    /**
     * Last poor or not-poor classification; onNetworkQualityChanged compares against it so only
     * transitions reach the UI.
     */
    private var networkPoorFlag = false
    /**
     * Written by shouldShowNetworkTips with its own result. With limitNetworkTips on, successive
     * calls return true, false, true and so on; with it off, every call returns true.
     */
    private var networkTipsLimited = false
    // 输入区按压状态，为 true 时隐藏底部控件
    private var botSpeaking = false
    // 课程视频展示中
    private var topBarLocked = false
    // 键盘是否由本场景打开
    private var keyboardOpened = false
    // AI课堂配置
    private val config: AILessonConfig by lazy {
        // Read lazily, so the settings lookup happens only when shouldShowNetworkTips first needs
        // it.
        SettingsManager.obtain(AILessonConfigSettings::class.java).getAILessonConfig()
    }
    /** true 表示当前不是首尾章节，显示背景遮罩 */
    private var bottomMaskVisible = true
    /** 控制区域是否可见可点 */
    private var controlsEnabled = true

    /**
     * Created on first access, which is the bind call in bindScene.
     */
    private val player by lazy { LessonPlayer() }

    /**
     * Holds the chrome state (video mode, blockers, auto-hide pauses, bot speaking); the scene
     * only reacts through the listener set in bindScene.
     */
    private val chromeController = AILessonSceneChromeController()

    /**
     * Order matters: the binding must exist before the player is bound and views are wired, and
     * applyData runs last so its values land on bound views. If the holder yields no instance,
     * only sceneData is stored.
     */
    override fun bindScene(context: Context, data: TutorSceneData) {
        setBindingHolder(ContentViewHolder(context))
        bindingHolder?.instance?.let {
            binding = it
            // Player callbacks in order: submitted text, input dismissed, progress, video start
            // with the current chrome visibility, a chrome toggle request, and video end.
            player.bind(
                it,
                { text -> handleTextContent(text) },
                { onInputDismissed() },
                { current, total, finished ->
                    reportProgress(current, total, finished)
                },
                { chromeVisible ->
                    onVideoStart(it, chromeVisible) },
                { visible, animated ->
                    applyChromeVisibility(visible, animated) },
                {
                    onVideoEnd(it) },
            )

            bindViews(it)

            // Registered after bindViews, so the first visibility change finds continueButton and
            // the other views already wired.
            chromeController.setOnVisibilityChangedListener { topBarVisible, controlsVisible, animated ->
                onChromeVisibilityChanged(topBarVisible, controlsVisible, animated)
            }
        }
        applyData(data)
    }

    private fun reportProgress(current: Long, total: Long, finished: Boolean) {
        progressReporter?.invoke(current, total, finished)
    }

    /**
     * topBarLocked stays true until onVideoEnd and is what the share click passes to the host as
     * the video-playing flag.
     */
    private fun onVideoStart(binding: AilessonTutorContentLayoutBinding, chromeVisible: Boolean) {
        topBarLocked = true
        binding.aiLessonTopBar.setVideoMode(true)
        sceneCallback?.onVideoPlayingChanged(true)
        chromeController.enterVideoMode(chromeVisible)
    }

    private fun applyChromeVisibility(visible: Boolean, animated: Boolean) {
        chromeController.toggleChrome(visible, animated)
    }

    /**
     * Exact reverse of onVideoStart, so the top bar, host callback and chrome controller all leave
     * video mode together.
     */
    private fun onVideoEnd(binding: AilessonTutorContentLayoutBinding) {
        topBarLocked = false
        binding.aiLessonTopBar.setVideoMode(false)
        sceneCallback?.onVideoPlayingChanged(false)
        chromeController.exitVideoMode()
    }

    private fun bindViews(binding: AilessonTutorContentLayoutBinding) {
        continueButton = binding.continueButton

        // TopBar
        binding.aiLessonTopBar.apply {
            setOnBackClickListener { sceneCallback?.onClose() }
            // Chapter items carry sectionIdx as their id (see showLessonChapters), so the id is
            // parsed back. Example: an item with id "7" at position 2 reports 7; a non-numeric id
            // falls back to position 2.
            setOnChapterClickListener { index, item ->
                setCurrentChapterIndex(index)
                val sectionIdx = item.id.toIntOrNull() ?: index
                sceneCallback?.onChapterSelected(sectionIdx)
            }
            setOnChapterMenuClickListener {
                LessonAnalytics.logClick("chapter_bar_choose_click")
                sceneCallback?.onChapterMenuClick()
            }
            // While the chapter list scrolls, auto-hide is paused so the chrome does not fade out
            // under the user's finger.
            setOnChapterScrollStateChangedListener { isScrolling ->
                chromeController.setAutoHidePaused(AILessonSceneChromeController.AutoHidePauseReason.ChapterProgressScroll, isScrolling)
            }
            setOnSpeedClickListener {
                LessonAnalytics.logClick("speed_control_choose_click")
                sceneCallback?.onSpeedClick()
            }
            setOnShareClickListener {
                LessonAnalytics.logClick("click_share")
                sceneCallback?.onShareClick(topBarLocked)
            }

            // Runs only at bind time; if sceneCallback is set later, the speed text appears only
            // after showSpeed is called.
            sceneCallback?.getCurrentSpeed()?.let { showSpeed(it) }
        }

        // 字幕文本
        binding.subtitleStreamView.apply {
            // Gone here when subtitles are off, but applyData right after uses INVISIBLE, so the
            // view keeps its space.
            isVisible = LessonMemoryStateManager.isSubtitleEnabled()
            setOnClick {
                sceneCallback?.onSubtitleClick()
                LessonAnalytics.logClick("subtitle")
            }
        }

        // 暂停按钮选中状态（用于图标变化效果）
        binding.pauseIcon.isSelected = false

        // The toggle reads pauseIcon.isSelected, which only updatePauseButton changes via
        // onPauseEvent; the click itself only emits the event.
        ViewUtils.onClick(binding.pauseContainer) {
            if (!binding.pauseIcon.isSelected) {
                LessonAnalytics.logClick("put_off")
                emitPause(PauseReason.PauseContinueButton)
            } else {
                LessonAnalytics.logClick("put_on")
                emitResume(PauseReason.PauseContinueButton)
            }
        }

        // 文本输入
        binding.inputContainerView.apply {
            longPressNormalAreaView = binding.longPressNormalArea
            getCurrentStatusBlock = {
                sceneCallback?.getCurrentStatus()
            }
            showToastBlock = { text ->
                ToastUtils.showToast(text)
                LessonAnalytics.logShow("guided_tutor_frame", text)
            }
            // 开始录音
            onUserAsrStartBlock = {
                sceneCallback?.onUserAsrStart()
            }
            // 结束录音
            onUserAsrEndBlock = { duration ->
                sceneCallback?.onUserAsrEnd(duration)
            }
            // After a cancelled recording, the host's current status is re-applied so the input
            // area and continue button match it again.
            onUserAsrCancelBlock = { duration ->
                sceneCallback?.onUserAsrCancel(duration)
                refreshStatus()
            }
            // The qualified binding is the scene's field, not a member of the input view; press
            // state true hides the bottom controls in applyPauseState.
            onPressStateChangedBlock = { state, direction ->
                this@TutorScene.binding?.let { applyPauseState(it, state, direction) }
            }
            // 处理文本输入消息回调
            onUserTextSendBlock = { content ->
                sceneCallback?.onUserTextSend(content)
                onInputDismissed()
            }
            // onOpenKeyboard always fires, but the keyboard blocker, the Keyboard pause and the
            // flag are applied only when the player reports it opened the keyboard;
            // onInputDismissed undoes all of them.
            openKeyboard = {
                sceneCallback?.onOpenKeyboard()
                if (player.openKeyboard()) {
                    keyboardOpened = true
                    chromeController.updateVisibilityBlocker(AILessonSceneChromeController.VisibilityBlocker.Keyboard, true, true)
                    emitPause(PauseReason.Keyboard)
                    updateKeyboardState(isOpen = true)
                    LessonAnalytics.logClick("click_keyboard")
                }
            }
            onShowPermissionDialog = {
                sceneCallback?.showPermissionDialog("为正常使用功能，请允许${ServiceLocator.getService(AppInfoService::class)?.getAppCnName()}使用麦克风")
            }
            // Closing from the input area logs both the hang-up click and an exit event tagged
            // with the agent's subPageName.
            closeAgentBlock = {
                // 关闭Agent
                sceneCallback?.onClose()
                LessonAnalytics.logClick("hang_up", subPageName = sceneData?.agentType?.subPageName)
                LessonAnalytics.logExit(sceneData?.agentType?.subPageName, "user_click_exit")
            }
        }

        refreshLayout()
    }

    /**
     * Chapters are rebuilt from playStartProvider on every resume, then chrome and input are
     * resumed.
     */
    override fun onResume() {
        super.onResume()
        //设置topbar章节显示
        notifyPlayStart()
        chromeController.onResume()
        binding?.inputContainerView?.let {
            it.onResume()
        }
    }

    override fun onStop() {
        chromeController.onStop()
    }

    /**
     * sceneData is stored before any view work so onRtcAction, closeAgentBlock and onStatusChanged
     * see it even if the binding is null.
     */
    private fun applyData(data: TutorSceneData) {
        sceneData = data
        LessonLog.info("TutorScene", "configUI data = $data")
        binding?.inputContainerView?.let {
            it.setAsrType(data.asrType)
        }
        binding?.inputContainerView?.let {
            it.setInteractQaEnabled(data.isInteractQaEnabled)
        }
        binding?.subtitleStreamView?.let {
            it.visibility = if (LessonMemoryStateManager.isSubtitleEnabled()) View.VISIBLE else View.INVISIBLE
        }
        binding?.botActionText?.let {
            // Shown for every agent type except Dictation, as isInteractiveAgent decides.
            it.isVisible = isInteractiveAgent(data.agentType)
        }
    }

    private fun updateKeyboardState(isOpen: Boolean) {
        if (isOpen) handleKeyboardOpened() else handleKeyboardClosed()
    }

    private fun handleKeyboardOpened() {
    }

    private fun handleKeyboardClosed() {
        val waitingQuestion = sceneCallback?.getCurrentStatus() is AILessonConnectedStatus.Listening
    }

    /**
     * controlsEnabled is remembered so updateEdgeChapter can show the mask only while controls are
     * visible. Top bar and mask switch to INVISIBLE when hidden; the bottom controls only change
     * alpha and enabled state, so visibility set in applyPauseState is kept.
     */
    private fun onChromeVisibilityChanged(topBarVisible: Boolean, controlsVisible: Boolean, animated: Boolean) {
        val binding = binding ?: return
        controlsEnabled = controlsVisible
        val views = arrayOf(binding.bottomActionBar, binding.pauseContainer, binding.inputContainerView, binding.continueButton)
        binding.aiLessonTopBar.setBackgroundMaskVisible(bottomMaskVisible)
        animateView(binding.aiLessonTopBar, topBarVisible, animated, true)
        // Example: controls visible on an edge chapter gives true && false, so the mask fades out
        // while the controls fade in.
        animateView(binding.bottomBarMask, controlsVisible && bottomMaskVisible, animated, true)
        for (view in views) {
            animateView(view, controlsVisible, animated, false)
        }
    }

    fun setPlayStartProvider(provider: () -> AiLessonPlayStartMsg?) {
        playStartProvider = provider
    }

    fun setReplaySnapshotProvider(provider: () -> AILessonReplayStore.ChapterSnapshot?) {
        replaySnapshotProvider = provider
    }

    fun setPauseEventListener(listener: (AILessonPauseEvent) -> Unit) {
        pauseEventListener = listener
    }

    fun setProgressReporter(reporter: (Long, Long, Boolean) -> Unit) {
        progressReporter = reporter
    }

    fun setSceneCallback(callback: SceneCallback) {
        sceneCallback = callback
    }

    /**
     * Returns whatever the player reports for applying the new speed.
     */
    fun setSpeed(liveTutorSpeedItem: LiveTutorSpeedItem): Boolean {
        return player.setSpeed(
            liveTutorSpeedItem,
        )
    }

    fun isLessonPlaying(): Boolean {
        return player.isPlaying()
    }

    fun releasePlayer() {
        player.release()
    }

    fun showSpeed(speed: LiveTutorSpeedItem) {
        binding?.aiLessonTopBar?.setSpeedText(speed.formatSpeed())
    }

    fun getBottomMaskVisibleFlag(): Boolean = bottomMaskVisible

    private fun LiveTutorSpeedItem.formatSpeed() = "${getSpeedName()}x"

    /** 主动开关考试卡片结果显示 */
    fun setThemeCardVisible(visible: Boolean) {
        // The card's visibility becomes the ThemeCard blocker state on the chrome controller.
        chromeController.setVisibilityBlocker(AILessonSceneChromeController.VisibilityBlocker.ThemeCard, visible, true, !visible)
    }

    /**
     * 用 [AiLessonPlayStartMsg] 刷新 topBar 章节。
     */
    private fun notifyPlayStart() {
        // Does nothing when no provider is set or it returns null.
        playStartProvider?.invoke()?.let { showLessonChapters(it) }
    }

    /**
     * The board is detached from any previous parent first, since an Android View can have only
     * one parent, then fills the container.
     */
    override fun addBoardView(boardView: View) {
        ViewUtils.removeFromParent(boardView)
        binding?.boardContainer?.apply {
            addView(boardView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            requestLayout()
            invalidate()
            boardView.requestLayout()
            boardView.invalidate()
        }
    }

    /**
     * @param isPlaying true 时隐藏底部控件。
     * @param fromTransition 透传给说话栏。
     */
    private fun applyPauseState(binding: AilessonTutorContentLayoutBinding, isPlaying: Boolean, fromTransition: Boolean) {
        // True while the input area is pressed: the bot text, pause toggle and input hide, the
        // speaking bar shows, and the chrome controller is told.
        botSpeaking = isPlaying
        chromeController.setBotSpeaking(isPlaying)
        binding.botActionText.isVisible = !isPlaying
        binding.pauseContainer.isVisible = !isPlaying
        binding.inputContainerView.isVisible = !isPlaying
        binding.speakingBar.setSpeaking(isPlaying, fromTransition)
    }

    override fun updateStatus(status: String) {
        LessonLog.info("TutorScene", "updateStatus status = $status")
        binding?.botActionText?.let {
            it.text = status
        }
    }

    override fun onIndexChanged(index: Int) {
    }

    override fun updateSubtitle(subtitle: String?) {
        LessonLog.info("TutorScene", "updateSubtitle text = $subtitle")
        binding?.subtitleStreamView?.updateText(subtitle)
    }


    /**
     * Only re-runs refreshLayout.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        refreshLayout()
    }

    private fun refreshLayout() {
    }

    /**
     * Does nothing when there is no callback or the host has no current status.
     */
    private fun refreshStatus() {
        sceneCallback?.getCurrentStatus()?.let {
            onStatusChanged(it)
        }
    }


    /**
     * A lesson start forces press-to-talk ASR while keeping the previous agent type and QA flag,
     * defaulting to Main and false if no data was applied yet.
     */
    override fun onRtcAction(action: RTCAction) {
        if (action is AILessonRtcActionExt.AILessonStart) {
            val newData = TutorSceneData(
                asrType = ASRType.PressToTalk,
                agentType = sceneData?.agentType ?: AILessonAgentType.Main,
                isInteractQaEnabled = sceneData?.isInteractQaEnabled ?: false,
            )
            applyData(newData)
        }
    }

    /**
     * A Waiting status carrying a wait message shows the continue button and returns early; every
     * other status leaves the button enabled only while Listening.
     */
    override fun onStatusChanged(status: LessonBusinessState) {
        binding?.inputContainerView?.onStatusChanged(status)
        binding?.inputContainerView?.refreshState(status)
        // The null-safe check passes for every agent except Dictation and also when sceneData is
        // null, because null != true holds.
        if (binding?.subtitleStreamView != null && LessonMemoryStateManager.isSubtitleEnabled() && (sceneData?.agentType?.let {
                !isInteractiveAgent(
                    it
                )
            } != true)
        ) {
            LessonLog.info("TutorScene", "updateSubtitle visibility = ${status.isSubtitleStatus()}, state = $status")
        }
        if (status is AILessonConnectedStatus.Waiting) {
            val aiLessonWaitMsg = status.aiLessonWaitMsg

            if (aiLessonWaitMsg != null) {
                // Used when the wait message carries no button config, so a button always appears
                // with the WaitPauseContinue action.
                val buttonConfig = aiLessonWaitMsg.buttonConfig ?: AiLessonButtonConfig(
                    "继续",
                    AiLessonControlAction.WaitPauseContinue.value
                )

                val studyPartId = aiLessonWaitMsg.studyPartId
                showContinueButton(buttonConfig, studyPartId)
                return
            }
        }

        continueButton?.setDisabled(status !is AILessonConnectedStatus.Listening)
    }

    /**
     * Returns before any logging when the label is null or empty, so no exposure is recorded for a
     * button that is not shown.
     */
    private fun showContinueButton(config: AiLessonButtonConfig, studyPartId: Long?) {
        val text = config.buttonText
        if (text.isNullOrEmpty()) return

        LessonAnalytics.logShow("continue_button_exposure")

        // 显示继续按钮，绑定点击回调
        continueButton?.let { button ->
            LessonLog.info("TutorScene", "show continueBtn")
            button.setButtonText(config.buttonText ?: "")
            button.setOnClick {
                LessonAnalytics.logClick("continue_button_click")
                // An absent or unrecognised action value falls back to WaitPauseContinue.
                val controlAction = config.controlAction?.let {
                    AiLessonControlAction.fromValue(it.toInt()) ?: AiLessonControlAction.WaitPauseContinue
                } ?: AiLessonControlAction.WaitPauseContinue
                sceneCallback?.onContinueClick(controlAction, config, studyPartId)
                // 点击后只disable可点击状态，不隐藏按钮
                button.setDisabled(true)
            }
            button.setLoading(false)
        }

        LessonAnalytics.logShow("go_on")
    }

    /**
     * The pause icon and the input area both follow the echoed pause status, not the click that
     * caused it.
     */
    override fun onPauseEvent(pauseEvent: AILessonPauseEvent) {
        updatePauseButton(pauseEvent.pauseStatus)
        binding?.inputContainerView?.setPaused(pauseEvent.pauseStatus)
    }

    private fun updatePauseButton(isPaused: Boolean) {
        binding?.pauseIcon?.isSelected = isPaused
        binding?.pauseTipIcon?.isVisible = isPaused
    }

    /**
     * Only FAIL and BAD count as poor. Example: GOOD then BAD shows tips once; a second BAD is
     * ignored since the flag already matches. The view work is posted to the main handler.
     */
    private fun onNetworkQualityChanged(quality: RTCNetworkQuality) {
        val isPoor = quality == RTCNetworkQuality.FAIL || quality == RTCNetworkQuality.BAD
        if (isPoor == networkPoorFlag) return
        LessonLog.info("TutorScene", "networkQualityFlow $quality")
        networkPoorFlag = isPoor
        MainThreadUtils.getMainHandler().post { showNetworkTips(isPoor) }
    }

    /**
     * The stub is inflated once and hidden at once, so the later show call starts from hidden; the
     * exposure is logged only when the view was not already visible.
     */
    private fun showNetworkTips(show: Boolean) {
        if (show && shouldShowNetworkTips()) {
            if (networkTipsView == null) {
                networkTipsView = binding?.networkTipsStub?.inflate()?.also { ViewUtils.gone(it) }
            }
            if (networkTipsView?.isVisible != true) {
                networkTipsView?.let { ViewPostUtils.show(it) }
                LessonAnalytics.logShow("network_tips_toast")
            }
        } else {
            networkTipsView?.let { ViewUtils.gone(it) }
        }
    }

    /**
     * Example with limiting on: first poor spell shows tips, the next is suppressed, the one after
     * shows again.
     */
    private fun shouldShowNetworkTips(): Boolean {
        val show = !(config.limitNetworkTips && networkTipsLimited)
        networkTipsLimited = show
        return show
    }

    /**
     * Speaking or Waiting count as subtitle states; within this class it only feeds the log in
     * onStatusChanged.
     */
    fun LessonBusinessState.isSubtitleStatus(): Boolean {
        return this is AILessonConnectedStatus.Speaking || this is AILessonConnectedStatus.Waiting
    }

    /**
     * Input, chrome and player are released while the binding still exists; the binding is cleared
     * before the base class finishes teardown.
     */
    override fun onDestroy(removeView: Boolean, onFinish: (() -> Unit)?) {
        handleKeyboardOpened()
        binding?.inputContainerView?.release()
        chromeController.release()
        player.unbind()
        continueButton = null
        binding = null
        super.onDestroy(removeView, onFinish)
    }

    override fun updateNetworkQuality(networkQuality: RTCNetworkQuality) {
        onNetworkQualityChanged(networkQuality)
    }

    override fun onLocalAudioFrame(frame: ByteArray) {
        binding?.inputContainerView?.setLocalAudioFrame(frame)
    }

    /**
     * Example: sections with sectionIdx 3, 5, 8 and currentSectionIdx 5 give ids "3","5","8" and
     * currentIndex 1. A null current index uses 3; an index not in the list selects position 0. An
     * empty list leaves the top bar unchanged.
     */
    override fun showLessonChapters(msg: AiLessonPlayStartMsg) {
        LessonLog.info("TutorScene", "[showLessonChapters] currentSectionIdx=${msg.currentSectionIdx}, sections=${msg.sections.size}")
        val sections = msg.sections
        if (sections.isEmpty()) return
        val items = sections.map {
            AILessonChapterProgressView.ChapterItem(
                it.sectionIdx.toString(),
                it.title.orEmpty(),
                it.isExistVideo == true)
        }
        val currentSectionIdx = msg.currentSectionIdx
            ?: sections.firstOrNull()?.sectionIdx
            ?: 0
        val currentIndex = sections.indexOfFirst { ps -> ps.sectionIdx == currentSectionIdx }
            .takeIf { idx -> idx >= 0 }
            ?: 0
        // 已播章节集合来自回放快照
        val playedChapterIds = replaySnapshotProvider?.invoke()
            ?.playedSectionIdxSet
            ?.map { sectionIdx -> sectionIdx.toString() }
            ?.toSet()
            ?: emptySet()
        binding?.aiLessonTopBar?.setChapters(items, currentIndex, playedChapterIds)
        // The snapshot's edge flag wins; without one, 3 or 8 in the example counts as an edge and
        // hides the mask, while 5 shows it.
        val isEdge = replaySnapshotProvider?.invoke()?.isCurrentEdgeChapter
            ?: containsEdgeChapter(sections.map { s -> s.sectionIdx }, currentSectionIdx)
        updateEdgeChapter(isEdge)
    }

    /**
     * The video starts at the host's current speed and the controller's current chrome state.
     */
    override fun playLessonVideo(videoMsg: AiLessonVideoMsg) {
        LessonLog.info("TutorScene", "[showLessonVideo] studyPartId=${videoMsg.studyPartId}, vid=${videoMsg.videoInfo.vid}")
        player.playVideo(
            videoMsg,
            sceneCallback?.getCurrentSpeed(),
            chromeController.getChromeState()
        )
    }

    override fun interruptLessonVideo() {
        LessonLog.info("TutorScene", "[interruptLessonVideoByExternal]")
        player.interruptVideo()
    }

    /**
     * Only START updates the bar. Example: cached sections 3, 5, 8 and start index 8 select
     * position 2; index 10 is not found, so 10 is used directly as the position.
     */
    override fun onLessonSectionStateChange(state: SectionState) {
        LessonLog.info("TutorScene", "[onLessonSectionStateChange] status=${state.status}, startIdx=${state.startMsg?.sectionIdx}, endIdx=${state.endMsg?.sectionIdx}")
        if (state.status == LessonSectionProgressStatus.START) {
            state.startMsg?.let { start ->
                val idx = start.sectionIdx

                // 用缓存的 playStartMsg 计算 index（同 showLessonChapters 路径）
                val playStartMsg = playStartProvider?.invoke()
                val sections = playStartMsg?.sections.orEmpty()
                val updateIndex = sections.indexOfFirst { it.sectionIdx == idx }

                val playedSet = replaySnapshotProvider?.invoke()
                    ?.playedSectionIdxSet
                    ?.map { it.toString() }
                    ?.toSet()
                    .orEmpty()
                binding?.aiLessonTopBar?.setPlayedChapterIds(playedSet)
                binding?.aiLessonTopBar?.setCurrentChapterIndex(if (updateIndex >= 0) updateIndex else idx)
                replaySnapshotProvider?.invoke()
                    ?.let { snapshot -> updateEdgeChapter(snapshot.isCurrentEdgeChapter) }
            }
        }
    }

    /**
     * 首尾章节时隐藏背景遮罩，其余章节显示。
     */
    private fun updateEdgeChapter(isEdge: Boolean) {
        // Returns early when the flag is unchanged. The flag updates even without a binding, and
        // the mask changes without animation and only while controls are enabled.
        val show = !isEdge
        if (bottomMaskVisible == show) return
        bottomMaskVisible = show
        val b = binding ?: return
        b.aiLessonTopBar.setBackgroundMaskVisible(show)
        animateView(b.bottomBarMask, show && controlsEnabled, false, true)
    }

    /**
     * An empty list gives null for both ends, so it never counts as an edge.
     */
    private fun containsEdgeChapter(sectionIndexes: List<Int>, sectionIdx: Int): Boolean {
        return sectionIndexes.firstOrNull() == sectionIdx || sectionIndexes.lastOrNull() == sectionIdx
    }

    /**
     * Animated path: a 200 ms fade where showing becomes visible at the start and hiding disables
     * at once, with visibility applied at the end. Otherwise any running fade is cancelled and
     * alpha and visibility are set directly.
     */
    private fun animateView(view: View, visible: Boolean, animated: Boolean, changeVisibility: Boolean) {
        val targetAlpha = if (visible) 1f else 0f
        if (animated) {
            view.animate()
                .alpha(targetAlpha)
                .setDuration(200)
                .withStartAction { onFadeStart(visible, view, changeVisibility) }
                .withEndAction { onFadeEnd(view, changeVisibility, visible) }
                .start()
        } else {
            view.animate().cancel()
            view.alpha = targetAlpha
            applyViewVisibility(view, changeVisibility, visible)
        }
    }

    /**
     * INVISIBLE keeps the view's layout space; enabled state always follows visible, even when
     * visibility is left alone.
     */
    private fun applyViewVisibility(view: View, changeVisibility: Boolean, visible: Boolean) {
        if (changeVisibility) {
            view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
        view.isEnabled = visible
    }

    private fun onFadeStart(visible: Boolean, view: View, changeVisibility: Boolean) {
        if (visible) applyViewVisibility(view, changeVisibility, visible) else view.isEnabled = false
    }

    private fun onFadeEnd(view: View, changeVisibility: Boolean, visible: Boolean) {
        applyViewVisibility(view, changeVisibility, visible)
    }

    /**
     * Null and every type other than Dictation count as interactive.
     */
    private fun isInteractiveAgent(agentType: AILessonAgentType?) = when (agentType) {
        AILessonAgentType.Dictation -> false
        else -> true
    }

    /**
     * Text from the player is sent like typed input, then the input closes and a resume is emitted
     * with the pause-button reason.
     */
    private fun handleTextContent(text: String) {
        sceneCallback?.onUserTextSend(text)
        onInputDismissed()
        emitResume(PauseReason.PauseContinueButton)
    }

    /**
     * Runs if the player closed a keyboard or the scene had opened one, clearing the keyboard
     * blocker, resuming the Keyboard pause and hiding the soft keyboard.
     */
    private fun onInputDismissed() {
        if (player.closeKeyboard() || keyboardOpened) {
            keyboardOpened = false
            chromeController.updateVisibilityBlocker(AILessonSceneChromeController.VisibilityBlocker.Keyboard, false, false)
            emitResume(PauseReason.Keyboard)
            updateKeyboardState(isOpen = false)
            adjustKeyboard()
        }
    }

    fun clearState() {
        updateKeyboardState(isOpen = true)
    }

    /**
     * Nothing happens when the binding is gone or no activity is found from its context.
     */
    private fun adjustKeyboard() {
        ActivityUtils.findActivity(binding?.root?.context)?.let { activity ->
            AdapterUtilsKt.hideKeyboard(activity)
        }
    }

    /**
     * Pause and resume differ only in the flag; without a listener both are dropped.
     */
    private fun emitPause(reason: PauseReason) {
        pauseEventListener?.invoke(AILessonPauseEvent(true, reason))
    }

    private fun emitResume(reason: PauseReason) {
        pauseEventListener?.invoke(AILessonPauseEvent(false, reason))
    }


    /**
     * Every call goes through sceneCallback?, so user actions and status queries are dropped or
     * read as null until the host sets it.
     */
    interface SceneCallback {
        fun onOpenKeyboard()
        fun onChapterMenuClick()
        fun onVideoPlayingChanged(isPlaying: Boolean)
        fun onChapterSelected(index: Int)
        fun getCurrentSpeed(): LiveTutorSpeedItem?
        fun onUserAsrStart()
        fun onUserAsrEnd(duration: Long)
        fun showPermissionDialog(text: String)
        fun onClose()
        fun onUserTextSend(content: String)
        fun onShareClick(isVideoPlaying: Boolean)

        fun onUserAsrCancel(inputLengthMillis: Long)
        fun getCurrentStatus(): LessonBusinessState?
        fun onSubtitleClick()
        fun onContinueClick(
            action: AiLessonControlAction,
            config: AiLessonButtonConfig,
            studyPartId: Long?
        )
        fun onSpeedClick()
    }


    @Keep
    data class TutorSceneData(
        val asrType: ASRType,
        val agentType: AILessonAgentType,
        val isInteractQaEnabled: Boolean = false,
    )

    /**
     * Inflates without a parent, so the MATCH_PARENT layout params are supplied separately for the
     * host to attach with.
     */
    class ContentViewHolder(context: Context) :
        ViewHolderContract<AilessonTutorContentLayoutBinding> {
        override val instance: AilessonTutorContentLayoutBinding =
            AilessonTutorContentLayoutBinding.inflate(LayoutInflater.from(context))
        override fun createLayoutParams(): ViewGroup.LayoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}
