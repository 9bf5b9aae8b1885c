/*
 * Coordinates one live tutoring session by merging the RTC connection result and the webview load
 * result into a single page refresh status, sending the start control once both succeed, and
 * running the restart, pause, background timeout, interaction-mode switch and teardown flows. The
 * nullable BaseError fields rtcConnectStatus and webviewLoadStatus are the shared gate: null means
 * no result yet, and dispatchRefreshState acts only when both are set. The RTC service is looked
 * up from TutorLiveManager by sessionId on each use. Several teardown paths call tryFinishRtc and
 * then resetState, which cancels pending jobs, calls onSetup on every registered controller and
 * destroys the agents.
 */
package com.bytedance.edu.tutor.live.viewmodel

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.framework.base.error.BaseError
import com.bytedance.edu.tutor.framework.base.page.ITutorRefresh
import com.bytedance.edu.tutor.framework.base.vm.PageStateViewModel.RefreshStatus
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.live.LiveTutorHybridContainer
import com.bytedance.edu.tutor.live.R
import com.bytedance.edu.tutor.live.controller.ControllerRegistry
import com.bytedance.edu.tutor.live.controller.LiveTutorAnimController
import com.bytedance.edu.tutor.live.controller.LiveTutorAudioController
import com.bytedance.edu.tutor.live.controller.LiveTutorFeedbackController
import com.bytedance.edu.tutor.live.controller.LiveTutorPauseController
import com.bytedance.edu.tutor.live.controller.LiveTutorSubtitleControllerV2
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.core.service.LiveRtcService
import com.bytedance.edu.tutor.live.core.state.BaseConnectedMsg
import com.bytedance.edu.tutor.live.core.state.isSuccess
import com.bytedance.edu.tutor.live.core.state.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.live.core.state.RtcErrorState
import com.bytedance.edu.tutor.live.core.state.WebViewErrorState
import com.bytedance.edu.tutor.live.agent.LiveTutorAgentManager
import com.bytedance.edu.tutor.live.data.toTutorStyle
import com.bytedance.edu.tutor.live.data.LiveTutorControlReason
import com.bytedance.edu.tutor.live.flow.LiveTutorController
import com.bytedance.edu.tutor.live.fragment.LiveTutorBaseFragment
import com.bytedance.edu.tutor.live.util.LiveTutorStorage
import com.bytedance.edu.tutor.live_tutor.LiveTutorHandler
import com.bytedance.edu.tutor.roma.LiveTutorSchemeModel
import com.bytedance.edu.tutor.rtc.api.RTCBusinessState
import com.bytedance.edu.tutor.rtc.api.RTCServiceStatus
import com.bytedance.edu.tutor.rtc.handler.RTCMonitor
import com.bytedance.edu.tutor.rtc.interfaces.IRTCDebugService
import com.bytedance.edu.tutor.settings.LiveTutorConfig
import com.bytedance.edu.tutor.settings.SpeedPair
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.ies.bullet.kit.web.WebLoadException
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.business.hybrid.TutorHybridActivity
import com.edu.tutor.business.hybrid.container.findViewOf
import com.edu.tutor.guix.toast.ToastManager
import com.edu.tutor.guix.widget.LogEntity
import hippo.ai_tutor.api.kotlin.StartCallResponse
import hippo.api.ai_tutor.biz.kotlin.InteractionMode
import hippo.api.ai_tutor.biz.kotlin.LiveTutorV2Params
import hippo.api.ai_tutor.biz.kotlin.MemoryState
import hippo.api.ai_tutor.biz.kotlin.ModifyInteractionModeParam
import hippo.api.ai_tutor.biz.kotlin.RestartParam
import hippo.api.ai_tutor.biz.kotlin.RestartScene
import hippo.api.ai_tutor.biz.kotlin.TutorEntranceType
import hippo.api.ai_tutor.biz.kotlin.UserSetting
import hippo.api.ai_tutor.live_tutor.kotlin.ConsumeStatus
import hippo.api.ai_tutor.live_tutor.kotlin.LiveTutorCallInfo
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlAction
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlReason
import hippo.message.ai_tutor_rtc_protocol.kotlin.StartControlMsg
import java.io.File
import java.util.Date
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The activity passed in is used only to build the agent manager.
 */
class LiveTutorViewModel(context: TutorHybridActivity) : LiveTutorBaseViewModel() {

    /**
     * Every use is a null-safe call, so host actions are dropped while this is unset.
     */
    var view: LiveTutorHost? = null

    /**
     * Set when the RTC business state reports RoundEnd; passed to liveAgent.handleExit on close,
     * and cleared by restart2Learn and switchInteractionMode.
     */
    private var roundEnded = false
    /**
     * Zero means no tutor id is known; restartRtc then reuses the original params instead of
     * building a History entrance.
     */
    var liveTutorId: Long = 0

    /**
     * Null means no result yet, RefreshStatus.SUCCESS.pageChildState means connected, and any
     * other value is a stored error that blocks later errors in onRtcError.
     */
    private var rtcConnectStatus: BaseError? = null
    var webviewLoadStatus: BaseError? = null

    /**
     * Delayed job started by enterBackground; once it fires it sets exitByBackground, which makes
     * enterForeground reconnect instead of only cancelling.
     */
    var backgroundExitJob: Job? = null
    var exitByBackground = false

    /**
     * Completed by the background job's finish callback; enterForeground waits on it for at most
     * 1000 ms before reconnecting.
     */
    var finishRtcDeferred: Deferred<Boolean>? = null

    val liveAgent: LiveTutorAgentManager = LiveTutorAgentManager(context, viewModel = this)
    /**
     * Millisecond timestamp taken at construction; it keys the RTC service lookup and is handed to
     * TutorLiveManager.release in uploadLog.
     */
    val sessionId: String = System.currentTimeMillis().toString()

    // No refresh handling is done here.
    override fun doRefresh(strategy: ITutorRefresh.RefreshStrategy, extra: String?) {
    }

    /**
     * Replaced from the call info and by switchInteractionMode; sent in restart params and in
     * report data.
     */
    var interactionMode: InteractionMode = InteractionMode.Intelligent
    var speedPair: SpeedPair

    /**
     * Looked up on every call, so all members use whatever service TutorLiveManager holds for this
     * sessionId.
     */
    fun getRtcService(): LiveRtcService = TutorLiveManager.getTutorRtcService(sessionId)
    /**
     * Built on first access with paramsKey and the speedPair chosen in the init block.
     */
    val viewState: LiveTutorController by lazy {
        LiveTutorController(getRtcService(), this, paramsKey, speedPair)
    }
    private val animController: LiveTutorAnimController by lazy(LazyThreadSafetyMode.NONE) {
        LiveTutorAnimController()
    }
    private val subtitleController: LiveTutorSubtitleControllerV2 by lazy(LazyThreadSafetyMode.NONE) {
        LiveTutorSubtitleControllerV2()
    }
    val pauseController: LiveTutorPauseController by lazy(LazyThreadSafetyMode.NONE) {
        LiveTutorPauseController()
    }
    val feedbackController: LiveTutorFeedbackController by lazy(LazyThreadSafetyMode.NONE) {
        LiveTutorFeedbackController()
    }
    private val audioController: LiveTutorAudioController by lazy(LazyThreadSafetyMode.NONE) {
        LiveTutorAudioController()
    }
    val config: LiveTutorConfig by lazy(LazyThreadSafetyMode.NONE) {
        LiveTutorConfig()
    }
    /**
     * Reading this forces viewState to be created.
     */
    val rtcStatus: RTCServiceStatus?
        get() = viewState.state.getRtcStatus()
    /**
     * Resolved once; if the host is null on first access the cached value stays null.
     */
    val paramsKey: String? by lazy(LazyThreadSafetyMode.NONE) {
        view?.resolveText("params_key")
    }
    val params: LiveTutorV2Params? by lazy(LazyThreadSafetyMode.NONE) {
        viewState.params
    }

    /**
     * Zero when the params carry no result page params; used for the start control message and
     * bindContainer.
     */
    private val searchId: Long by lazy(LazyThreadSafetyMode.NONE) {
        params?.resultPageParams?.searchId ?: 0
    }

    private val resId: Long by lazy(LazyThreadSafetyMode.NONE) {
        params?.resultPageParams?.resId ?: 0
    }

    val agentName: String
        get() = liveAgent.currentAgentName

    /**
     * A stored index outside the list falls back to the entry marked selected, then to speed 1.0;
     * with three speeds, index 2 picks speeds[2] while index 3 or -1 falls back, and an empty list
     * always falls back.
     */
    init {
        val speeds = config.speedList
        val currentSpeedIdx = LiveTutorStorage.getSpeed()
        speedPair = if (currentSpeedIdx !in 0..(speeds.size - 1))
            config.speedList.firstOrNull { it.isSelected } ?: SpeedPair(1f, "1.0")
        else
            speeds[currentSpeedIdx]
    }

    /**
     * Both the RTC result and the webview result must be successful.
     */
    private fun isPageReady() : Boolean{
        return rtcConnectStatus.isSuccess() &&
                webviewLoadStatus.isSuccess()
    }

    private fun broadcastClosePageEvent() {
        TutorLiveManager.logDebug("[broadcastClosePageEvent]")
        viewState.state.notifyClosePage()
    }

    /**
     * Records enterTime for the exit tracking duration and takes the tutor id from params before
     * binding controllers, the RTC service and the agent container, which is attached only when
     * the view is found.
     */
    fun initWithContainer(container: LiveTutorHybridContainer) {
        enterTime = System.currentTimeMillis()
        this.liveTutorId = params?.liveTutorId ?: 0L

        TutorLiveManager.register()
        // Bind Controller
        ControllerRegistry.bind(container.activity, this)
        // bind to RTC
        getRtcService().initialize(this@LiveTutorViewModel, params)
        val agentContainer = container.findViewOf<ViewGroup>(R.id.inner_float_agent_container)
        agentContainer?.let { liveAgent.attachToContainer(it) }
        // bind bullet container
        bindContainer(container, this@LiveTutorViewModel, searchId, resId)

        // Init other
        feedbackController.initFeedback()
        observeToastMessage()
    }

    /**
     * Without a lifecycle owner no observer is added; null tips are ignored.
     */
    private fun observeToastMessage() {
        val owner = getLifecycleOwner() ?: return
        viewState.state.tips.observe(owner) {
            if (it != null) {
                showToast(it)
            }
        }
    }

    /**
     * Moves the stored params from paramsKey to the tutor id string and reads the consume status
     * that showRestartInfoPop also checks.
     */
    fun handleStartCallResponse(res: StartCallResponse) {
        TutorLiveManager.logDebug("[handleStartCallResponse] call info = ${res.liveTutorCallInfo}]")
        callInfo = res.liveTutorCallInfo
        liveTutorId = callInfo?.tutorId ?: 0

        LiveTutorSchemeModel.removeLiveTutorParams(paramsKey)
        params?.let { LiveTutorSchemeModel.putLiveTutorParams(liveTutorId.toString(), it) }

        // init trace context
        bindTrackerContext(liveTutorId, view, getRtcService(), callInfo?.consumeStatus == ConsumeStatus.Consume.value)
        // init feedback
        val sessionId = getRtcService().getRtcInfo()?.rtcCallId
        feedbackController.setSessionInfo(liveTutorId, sessionId, callInfo?.feedbackStatus)
        // init interactModel
        val interactModel = callInfo?.tutorUserSetting?.interactionMode
            ?: InteractionMode.Intelligent.value
        // An unknown mode value falls back to Intelligent.
        interactionMode = InteractionMode.findByValue(interactModel) ?: InteractionMode.Intelligent

        // init memoryGroup
        LiveTutorStorage.setMemoryExpGroup(callInfo?.abParams?.liveTutorMemoryGroup ?: 0)
        // Group 1 turns an Unknown memory state into MemoryClose; an open or closed state is kept.
        if (callInfo?.abParams?.liveTutorMemoryGroup == 1 && LiveTutorStorage.getMemoryState() == MemoryState.Unknown.value) {
            LiveTutorStorage.setMemoryState(MemoryState.MemoryClose.value)
        }
    }

    /**
     * While either result is still null it only binds the partial states and waits; an RTC error
     * takes precedence over a webview error, and only two successes trigger the start control.
     */
    private fun dispatchRefreshState() {
        val webViewError = webviewLoadStatus
        val rtcError = rtcConnectStatus

        if (webViewError == null || rtcError == null) {
            logWarning(
                "dispatchRefreshState",
                "waiting other result: rtcConnectStatus = $rtcError, webviewLoadStatus = $webViewError"
            )
            bindPageStates(webViewError, rtcError)
            return
        }
        if (!rtcError.isSuccess()) {
            logInfo("dispatchRefreshState", "rtc error: $rtcError")
            // For example a failed RTC connect with a loaded webview reports API_ERROR carrying
            // the RTC error as child state.
            updateRefreshStatus(RefreshStatus.API_ERROR.apply { pageChildState = rtcError })
        } else if (!webViewError.isSuccess()) {
            logInfo("dispatchRefreshState", "webview error: $webViewError")
            updateRefreshStatus(RefreshStatus.API_ERROR.apply { pageChildState = webViewError })
        } else {
            tryCallOnStart()
        }
    }

    /**
     * A failing child state while the tutor page is not on top makes the host restore with the
     * error flag set.
     */
    override fun postRefreshStatus(state: RefreshStatus) {
        super.postRefreshStatus(state)
        if (!state.pageChildState.isSuccess()
            && !LiveTutorHandler.isLiveTutorTop()
        ) {
            view?.restoreState(Bundle().apply { putBoolean("ACTION_NEW_INTENT_ERROR", true) })
        }
    }
    /**
     * Set at the end of transitionEnterTeachWithAnim, so the restart prompt appears only on the
     * first entry into teaching.
     */
    private var hasCallStartSucceeded = false
    /**
     * A first value of 0 means success; any other value becomes an RTC Error with the signal send
     * error type, carrying the code and message, and goes through onRtcError.
     */
    private fun tryCallOnStart() {
        val startCallMsg = StartControlMsg(liveTutorId, ControlAction.Continue, searchId, resId)
        TutorLiveManager.logDebug("[callOnStart] $startCallMsg")
        viewModelScope.safeLaunch(context = Dispatchers.Main) {
            val ret = getRtcService().startControl(startCallMsg)
            if (ret.first == 0) {
                updateRefreshStatus(RefreshStatus.SUCCESS)
            } else {
                onRtcError(
                    RTCServiceStatus.Error(
                        RTCMonitor.Companion.BusinessErrorType.RTC_SIGNAL_CLIENT_SEND_ERROR.value,
                        ret.first,
                        ret.second
                    )
                )
            }
        }
    }

    private var restartPopJob: Job? = null

    /**
     * Shown only for a consumed call before the first start succeeded; the job shows the prompt,
     * tracks it, refreshes the host after 5000 ms, and is kept so restart2Learn and resetState can
     * cancel it early.
     */
    private fun showRestartInfoPop() {
        if (callInfo?.consumeStatus == ConsumeStatus.Consume.value && !hasCallStartSucceeded) {
            restartPopJob = viewModelScope.safeLaunch(context = Dispatchers.Main) {
                TutorLiveManager.logDebug("[showRestartInfoPop] show restart pop")
                view?.createView("已从上次离开位置继续讲", "重头讲") {
                    restart2Learn()
                }
                TutorLiveManager.getTutorTrackerService()?.trackItemShow("if_continue")
                delay(5000)
                view?.refresh()
                TutorLiveManager.logDebug("[showRestartInfoPop] dismiss restart pop")
            }
        } else {
            TutorLiveManager.logDebug("[showRestartInfoPop]" +
                    " consumeStatus = ${callInfo?.consumeStatus}, hasAlreadyCallStartSuccess = $hasCallStartSucceeded," +
                    " return")
        }
    }

    /**
     * Pauses the agent, clears feedback and the round flag, and asks the RTC service to restart;
     * the restart callback flushes tracking and resets the pause controller, while the pause with
     * the restart reason, subtitle clearing and pop cancellation happen right away.
     */
    fun restart2Learn() {
        TutorLiveManager.logDebug("[restart2Learn] click to restart")
        flushTracking()
        liveAgent.onPause()
        feedbackController.resetFeedback()
        roundEnded = false
        getRtcService().restartLiveTutor { result: Boolean ->
            TutorLiveManager.logError("[restart2Learn] restart $result")
            flushTracking()
            pauseController.onSetup()
        }
        pauseController.pause(pauseReason = null, true, LiveTutorControlReason.RESTART_LEARN.value)
        subtitleController.clear()
        view?.refresh()
        restartPopJob?.cancel()
    }

    /**
     * Skipped when the page already shows API_ERROR; the prompt action refreshes the host and
     * resumes with the same reason.
     */
    fun showResumeFailTips(reason: ControlReason) {
        TutorLiveManager.logDebug("[showResumeFailTips]")
        if (viewState.state.getRefreshStatus().value == RefreshStatus.API_ERROR) {
            TutorLiveManager.logDebug("[showResumeFailTips] already fail, return")
            return
        }
        view?.createView("恢复讲题失败，点击继续讲题", "继续") {
            TutorLiveManager.logDebug("[showResumeFailTips] click resume")
            view?.refresh()
            pauseController.resume(reason)
        }
    }

    /**
     * Also writes every message to the TutorLiveManager debug log.
     */
    override fun logInfo(info: String) {
        super.logInfo(info)
        TutorLiveManager.logDebug(info)
    }

    /**
     * The status is stored before dispatch, so handlers and readers of rtcStatus see the new
     * value; statuses other than Initial, Connecting, Error and Connected are only stored.
     */
    fun onRtcStatusChanged(state: RTCServiceStatus) {
        viewState.state.setRtcStatus(state)
        when(state) {
            is RTCServiceStatus.Initial,
            is RTCServiceStatus.Connecting -> {
                updateRefreshStatus(RefreshStatus.LOADING)
            }
            is RTCServiceStatus.Error -> {
                onRtcError(state)
            }
            is RTCServiceStatus.Connected -> {
                onRtcConnected(state)
            }
            else -> {}
        }
    }

    /**
     * After an error is stored, later errors are dropped until rtcConnectStatus is cleared by
     * resetRtcReferences, enterForeground or switchInteractionMode.
     */
    private fun onRtcError(state: RTCServiceStatus.Error) {
        TutorLiveManager.logError("[receiveRtcError] error: $state")
        // 只处理第一次错误
        if (rtcConnectStatus != null && !rtcConnectStatus.isSuccess()) {
            TutorLiveManager.logError("[receiveRtcError] receive duplicate error, return\n" +
                    "state = $state\n" +
                    "rtcConnectStatus = $rtcConnectStatus")
            return
        }
        // A failing session cancels any pending background exit so the foreground path does not
        // reconnect on its own.
        exitByBackground = false
        backgroundExitJob?.cancel()

        // The constructor takes the status message, then message is replaced with the status extra
        // info.
        val rtcError = RtcErrorState(state.message, state.errorCode).apply {
            message = state.extraInfo
        }

        reportFailOccur(rtcError, "rtc_enter_fail")
        // Stored before dispatchRefreshState so the dispatch sees the error; the RTC is then
        // finished with its info closed and the state reset.
        rtcConnectStatus = rtcError
        tryFinishRtc(closeRtcInfo = true)
        dispatchRefreshState()
        resetState()
    }

    private fun onRtcConnected(state: RTCServiceStatus.Connected) {
        // Only the first Connected status in Idle marks RTC success, because the check compares
        // against the success value.
        if (rtcConnectStatus != RefreshStatus.SUCCESS.pageChildState && state.businessState is LiveTutorConnectedStatus.Idle) {
            rtcConnectStatus = RefreshStatus.SUCCESS.pageChildState
            TutorLiveManager.getTutorTrackerService()?.trackLiveTutorError(
                "rtc_enter_success",
                errReason = "",
                errMsg = state.businessState.toString(),
                errCode = 0
            )
            dispatchRefreshState()
        }

        // Business states are forwarded only when both results are successful, including the Idle
        // state that just set success.
        if (isPageReady()) updatePageState(state.businessState)
    }

    /**
     * Loading states update the progress step and RoundEnd sets roundEnded; other states are only
     * stored and tracked.
     */
    private fun updatePageState(status: RTCBusinessState) {
        TutorLiveManager.logDebug("[updatePageState] from ${viewState.state.getActiveRtcConnection()} to $status")
        viewState.state.setRtcConnection(status)
        trackRtcState(status)
        if (status is LiveTutorConnectedStatus.Loading) {
            viewState.state.setProgress(status.loadingStep)
        } else if (status is LiveTutorConnectedStatus.RoundEnd) {
            roundEnded = true
        }
    }
    fun resumeAgent() {
        liveAgent.handleBack()
    }

    /**
     * Not ready gives fail, a running host gives teaching, otherwise page_loading, and only
     * page_loading carries the time since initWithContainer; exiting 3000 ms after init while
     * loading reports 3000.
     */
    fun onExitClick() {
        val rtcStatus = if (!isPageReady()) {
            "fail"
        } else if (view?.isRunning() == true) {
            "teaching"
        } else {
            "page_loading"
        }
        TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
            "exit_click",
            "guided_tutor_frame",
            rtcStatus,
            if (rtcStatus == "page_loading") System.currentTimeMillis() - enterTime else null
        )
        closePage()
    }

    /**
     * The close event goes out first; when the agent does not take over the exit, the page closes
     * at once.
     */
    private fun closePage() {
        TutorLiveManager.logDebug("[closePage]")
        broadcastClosePageEvent()
        if (!liveAgent.handleExit(roundEnded, { closePageForce() }, { tryFinishRtc() })) {
            closePageForce()
        }
    }

    /**
     * The host is cleared after the finish attempts end, whether they succeeded or gave up.
     */
    fun closePageForce() {
        tryFinishRtc(onFinished = {
            view?.clear()
        })
    }

    /**
     * Starting passes a directory named after the bot id from the RTC info.
     */
    fun startOrStopRecording(beginRecord: Boolean) {
        if (beginRecord) {
            val ret = getRtcService().isReady(true, createRtcTestDir(getRtcService().getRtcInfo()?.botID ?: ""))
            ToastManager.show("开始录制 ret: $ret")
        } else {
            getRtcService().isReady(false)
            ToastManager.show("录制结束 请在debug信息中分享")
        }
    }

    /**
     * A failure retries every 100 ms while enabled and retryCount is below waitRtcFinishTime /
     * 100; with 500 the counts run 0 to 5, six attempts, before onFinished runs anyway, and
     * onFinished runs once on either path.
     */
    fun tryFinishRtc(
        retryCount: Int = 0,
        closeRtcInfo: Boolean = false,
        onFinished: (() -> Unit)? = null
    ) {
        getRtcService().finishRtc(closeRtcInfo) { success: Boolean ->
            if (!success) {
                val waitForFinishRtcEnabled = config.waitForFinishRtcEnabled
                if (retryCount < config.waitRtcFinishTime / 100L && waitForFinishRtcEnabled) {
                    viewModelScope.safeLaunch {
                        delay(100L)
                        tryFinishRtc(retryCount + 1, closeRtcInfo, onFinished)
                    }
                    logInfo(
                        "tryFinishRtc",
                        "first try finish rtc error, wait more request $waitForFinishRtcEnabled"
                    )
                } else {
                    logInfo("tryFinishRtc", "finish rtc error, finished $waitForFinishRtcEnabled")
                    onFinished?.invoke()
                }
            } else {
                logInfo("tryFinishRtc", "finish rtc success")
                onFinished?.invoke()
            }
        }
    }

    /**
     * The directory sits under the app files directory, is created if absent, and the canonical
     * path is returned with a trailing slash.
     */
    private fun createRtcTestDir(s: String): String {
        val testDir = File(ActivityUtils.getContext().filesDir, "rtc_test_$s")
        if (!testDir.exists()) {
            testDir.mkdirs()
        }
        return testDir.canonicalPath + "/"
    }

    fun clearBulletView() {
        liveAgent.bulletContainer?.release()
    }

    /**
     * With a known tutor id the params are rebuilt as a History entrance with the current speed,
     * memory state and mode; otherwise the original params are reused, and when those are null no
     * restart param is attached.
     */
    fun restartRtc(restartScene: RestartScene) {
        resumeTracking()
        val entranceParams = if (liveTutorId != 0L) {
            LiveTutorV2Params(
                tutorEntranceType = TutorEntranceType.History.value,
                liveTutorId = liveTutorId,
                userSetting = UserSetting(
                    ttsSpeed = speedPair.speed.toDouble(),
                    memoryStatus = LiveTutorStorage.getMemoryState(),
                    interactionMode = interactionMode.value
                )
            )
        } else {
            params
        }
        entranceParams?.restartParam = RestartParam(restartScene.value,
            ModifyInteractionModeParam(interactionMode = interactionMode.value, oriTutorId = liveTutorId)
        )
        // A failed retry stores a default RtcErrorState directly rather than through onRtcError,
        // then dispatches; a success stops the agent.
        getRtcService().retryConnect(entranceParams) {
            if (!it) {
                logInfo("retryConnectRtc", "retry rtc fail")
                val rtcError = RtcErrorState()
                reportFailOccur(rtcError, "rtc_enter_fail")
                rtcConnectStatus = rtcError
                dispatchRefreshState()
            } else {
                logWarning("retryConnectRtc", "retry rtc success")
                liveAgent.onStop()
            }
        }
    }

    /**
     * Successful results are kept and failures cleared, so the next dispatch waits for fresh
     * results only where something failed.
     */
    fun resetRtcReferences() {
        if (!rtcConnectStatus.isSuccess()) {
            rtcConnectStatus = null
        }
        if (!webviewLoadStatus.isSuccess()) {
            webviewLoadStatus = null
        }
    }

    /**
     * Code and message come only from a WebLoadException; other throwables give code 0, and the
     * result is stored before dispatch.
     */
    fun onWebviewLoadResult(isSuccess: Boolean, costTime: Long, e: Throwable? = null) {
        TutorLiveManager.logDebug("[loadUriResult] webview isSuccess: $isSuccess")
        var webViewError: BaseError?
        val code = if (e is WebLoadException) e.errorCode else 0
        val errorMsg = (if (e is WebLoadException) e.errorMessage else "")?.toString() ?: ""

        if (isSuccess) {
            TutorLiveManager.getTutorTrackerService()?.trackLiveTutorError("webview_load_success", costTime, errorMsg, code)
            webViewError = RefreshStatus.SUCCESS.pageChildState
        } else {
            webViewError = WebViewErrorState(code = code).apply {
                message = errorMsg
            }
            reportFailOccur(webViewError, "webview_load_fail", costTime)
        }

        webviewLoadStatus = webViewError
        dispatchRefreshState()
    }

    /**
     * The restart prompt check runs before hasCallStartSucceeded is set, so it can show on this
     * first transition.
     */
    fun transitionEnterTeachWithAnim() {
        TutorLiveManager.logDebug("[transitionEnterTeachWithAnim] transition anim end")
        audioController.checkVoiceAlert()
        showRestartInfoPop()

        feedbackController.scheduleFeedback()

        hasCallStartSucceeded = true
    }

    /**
     * Does nothing without RTC info; the extra text carries the time and the subtitle part
     * position.
     */
    fun openRtcDebugDialog(context: Context) {
        getRtcService().getRtcInfo()?.let { info ->
            val memoryInfo = "time: ${Date(System.currentTimeMillis())}\n" +
                    "current part id: ${subtitleController.currentPartId}\n" +
                    "current part in tutor idx: ${subtitleController.currentPartInTutorIdx}"
            getService(IRTCDebugService::class)?.openRTCDebugDialog(info, context, memoryInfo)
        }
    }

    fun addLogListener(function: (LogEntity) -> Unit) {
        getRtcService().getRTCLogCallback { function(it) }
    }

    fun stopRtcService() {
        val rtcService = getRtcService().getSessionControl()
        rtcService?.stop()
    }

    /**
     * Stops the session control, animations and listening, releases and refreshes the host,
     * deactivates the agent and stops tracking.
     */
    fun resetSession() {
        stopRtcService()
        animController.stopAnimations()
        audioController.setListening(false)
        view?.release()
        view?.refresh()
        // reset agent
        liveAgent.setAgentActive(false)
        stopTracking()
    }

    /**
     * Set by enterBackground and subtracted in enterForeground to track time spent in background.
     */
    private var backgroundTime = 0L

    /**
     * When the background job already fired, it clears the RTC result, shows loading, resets and
     * waits up to 1000 ms for the finish; the finally block cancels the exit state and restarts
     * even if the wait throws, and a timeout just yields null.
     */
    fun enterForeground() {
        val enterForegroundTime = System.currentTimeMillis() - backgroundTime
        TutorLiveManager.getTutorTrackerService()?.trackBackgroundDuration(enterForegroundTime, rtcStatus?.toString())
        if (exitByBackground) {
            viewModelScope.launch(context = Dispatchers.Main) {
                TutorLiveManager.logDebug("[enterForeground] exitByBackground auto reconnect, finishRtcDeferred = ${finishRtcDeferred?.isCompleted}")
                exitByBackground = false
                try {
                    try {
                        rtcConnectStatus = null
                        setRtcLoading()
                        resetState()
                        withTimeoutOrNull(1000) {
                            finishRtcDeferred?.await()
                        }
                    } catch (e: Exception) {
                        TutorLiveManager.logError("[enterForeground] await finishRtc exception: $e")
                    }
                } finally {
                    cancelBackgroundExit()
                    restartRtc(RestartScene.RtcClientRestart)
                }
            }
        } else {
            cancelBackgroundExit()
        }
    }

    /**
     * Also drops finishRtcDeferred so a later foreground entry does not wait on an old finish.
     */
    fun cancelBackgroundExit() {
        TutorLiveManager.logDebug("[enterForeground] no leaveRoomByEnterBackground, cancel backgroundExitJob")
        backgroundExitJob?.cancel()
        backgroundExitJob = null
        finishRtcDeferred = null
    }

    fun setRtcLoading() {
        viewState.state.setRtcConnection(
            LiveTutorConnectedStatus.Loading(null, BaseConnectedMsg.empty(), true)
        )
    }

    /**
     * Besides cancelling jobs, it re-runs onSetup on every registered controller, destroys the
     * agents and lets the network tip show again.
     */
    private fun resetState() {
        feedbackController.cancelFeedbackTimer()
        restartPopJob?.cancel()
        restartPopJob = null
        backgroundExitJob?.cancel()
        backgroundExitJob = null
        // reset other
        for (controller in ControllerRegistry.getControllers()) {
            controller.onSetup()
        }
        // reset host
        liveAgent.destroyAgents()
        view?.refresh()
        view?.release()
        networkTipsShown = false
    }

    /**
     * A negative backLeaveRoomTimeout disables the timed exit, and nothing is scheduled once the
     * exit already happened.
     */
    fun enterBackground() {
        backgroundTime = System.currentTimeMillis()
        backgroundExitJob?.cancel()
        val delayTime = config.backLeaveRoomTimeout
        TutorLiveManager.logDebug("[enterBackground]backgroundTime = $backgroundTime" +
                "\npageReady = ${isPageReady()}" +
                "\ndelayTime = $delayTime" +
                "\nstatus = ${viewState.state.getRtcStatus()}")
        if (!exitByBackground && delayTime >= 0) {
            backgroundExitJob = viewModelScope.safeLaunch(context = Dispatchers.Main) {
                delay(delayTime)
                exitByBackground = true
                audioController.setListening(false)
                TutorLiveManager.logDebug("[enterBackground] enter back ground exceeds time, tryFinishRtc")
                // The deferred is published before finishing so enterForeground can wait for the
                // finish that this job starts.
                val deferred = CompletableDeferred<Boolean>()
                finishRtcDeferred = deferred
                tryFinishRtc(onFinished = {
                    deferred.complete(true)
                })
                resetState()
                TutorLiveManager.logDebug("[enterBackground] enter back ground exceeds time, reset success")
            }
        }
    }

    /**
     * The mode is stored and set before finishing so restartRtc builds its params with the new
     * mode; after the finish ends, the round, feedback and RTC result are cleared, loading is
     * shown and the RTC restarts with the ModifyInteractionMode scene.
     */
    fun switchInteractionMode(newMode: InteractionMode) {
        LiveTutorStorage.setInteractionMode(newMode.value)

        interactionMode = newMode
        startTracking()
        tryFinishRtc(onFinished = {
            roundEnded = false
            feedbackController.resetFeedback()
            view?.refresh()
            rtcConnectStatus = null
            setRtcLoading()
            resetState()
            TutorLiveManager.logDebug("[switchInteractionMode] tryFinishRtc success")
            restartRtc(RestartScene.ModifyInteractionMode)
        })
    }

    fun attachFragment(fragment: LiveTutorBaseFragment) {
        view?.attachFragment(fragment)
    }

    fun clearViewTips() {
        view?.release()
    }

    fun dismissDialog() {
        view?.refresh()
    }

    private var networkTipsShown = false

    /**
     * Without the limit this returns true on every call; with it, calls alternate true, false,
     * true.
     */
    fun shouldShowNetworkTips(): Boolean {
        // With the limit on, a shown tip is skipped once and then allowed again
        networkTipsShown = !(config.limitNetworkTips && networkTipsShown)
        return networkTipsShown
    }

    private var callInfo: LiveTutorCallInfo? = null

    /**
     * Resets state first, then finishes the RTC without waiting, clears viewState listeners and
     * empties the controller registry.
     */
    fun destroy() {
        resetState()
        tryFinishRtc()
        viewState.clearListeners()
        ControllerRegistry.clear()
    }

    /**
     * tutor_memory is 1 for open, 0 for closed, and -1 outside the memory group or for any other
     * state; tutor_style is added only when the interaction mode experiment is hit.
     */
    override fun getReportData(): Map<String, Any?> {
            val map = super.getReportData().toMutableMap()
            map.put("is_subtitle", if (viewState.state.isAutoContinue()) "1" else "0")
            map.put("speed", speedPair.speedName)
            map.put("tutor_part_idx", subtitleController.currentPartInTutorIdx)
            map.put("is_foreground", if (AppContextHolder.isInBackground()) "0" else "1")
            getService(FeatureLibraService::class)?.let {
                if (it.isLiveTutorHitInteractionModeExp()) {
                    map.put("tutor_style", interactionMode.toTutorStyle())
                }
            }
            val tutorMemoryState = LiveTutorStorage.getMemoryState()
            val tutorMemory = if (!LiveTutorStorage.isInMemoryExpGroup()) -1
            else when (tutorMemoryState) {
                MemoryState.MemoryOpen.value -> 1
                MemoryState.MemoryClose.value -> 0
                else -> -1
            }
            map.put("tutor_memory", tutorMemory)
            liveAgent.currentAgentTypeName?.let {
                map.put("agent_name", it)
            }
            return map
        }

    /**
     * Set in initWithContainer; onExitClick subtracts it for the page_loading duration.
     */
    private var enterTime = 0L

    /**
     * Hands this session id to TutorLiveManager.release.
     */
    fun uploadLog() {
        TutorLiveManager.release(sessionId)
    }

    /**
     * A URI without a path calls neither callback; a missing file reports null; otherwise the
     * package-level uploadImage runs in a coroutine, named in full so it is not this member.
     */
    fun uploadImage(
        imagePathUri: String,
        onUploadStatusUpdate: (Boolean) -> Unit,
        onImageResult: (String?) -> Unit
    ) {
        val imagePath = Uri.parse(imagePathUri).path
        imagePath?.let { path ->
            val imgFile = File(path)
            if (imgFile.exists()) {
                viewModelScope.safeLaunch {
                    com.bytedance.edu.tutor.live.viewmodel.uploadImage(
                        path, onImageResult, onUploadStatusUpdate
                    )
                }
            } else {
                onImageResult(null)
            }
        }
    }

    /**
     * Both logging helpers write through the viewState state log.
     */
    fun logInfo(tag: String, log: String) {
        viewState.state.logInfo(tag, log)
    }

    fun logWarning(tag: String, log: String) {
        viewState.state.logWarning(tag, log)
    }

    /**
     * Every toast shown here is also tracked as an item show.
     */
    fun showToast(msg: String) {
        ToastManager.show(msg)
        TutorLiveManager.getTutorTrackerService()?.trackItemShow("guided_tutor_frame", msg)
    }

    /**
     * False until a call response has set callInfo.
     */
    fun isPhotoGroupEnabled() : Boolean{
        return callInfo?.abParams?.liveTutorPhotoGroup == 1
    }

    companion object
}

/**
 * Implements Function1<Boolean, Unit> so an instance can be passed wherever a Boolean result
 * callback is expected, carrying the retry count, completion action and close flag.
 */
class RtcFinishCallback(val retryCount: Int, val onComplete: (() -> Unit)?, val viewModel: LiveTutorViewModel, val closePage: Boolean) : Function1<Boolean, Unit> {

    override fun invoke(p1: Boolean) {
        onRtcFinished(p1)
    }

    /**
     * The closePage flag is passed on as tryFinishRtc's closeRtcInfo, and the incremented count
     * also feeds tryFinishRtc's own retry limit.
     */
    fun onRtcFinished(success: Boolean) {
        TutorLiveManager.logDebug("[tryFinishRtc] finish rtc success: $success, retryCount: $retryCount")
        // 结束失败时重试，最多 3 次
        if (!success && retryCount < 3) {
            viewModel.tryFinishRtc(retryCount + 1, closePage, onComplete)
            return
        }
        onComplete?.invoke()
    }

}
