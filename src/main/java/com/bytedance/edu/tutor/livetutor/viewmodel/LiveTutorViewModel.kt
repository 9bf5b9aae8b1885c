/*
 * Coordinates a live tutoring page. It builds launch parameters, requests a call through
 * StartCallManager, then has the session controller join the RTC room and reacts to its listener
 * callbacks. Incoming RTC events go to the subtitle service, board controller, page controller and
 * pause controller. They also reach matching components in the node tree through the private
 * TreeNode.call helper. Shared state includes the two-entry business state history, current speed,
 * interaction mode, call info and last RTC service status. setupLiveTutor must run first, because
 * it binds every controller to this object and sets params; errors, restarts and mode changes all
 * end the session through sessionController.finishRtc.
 */
package com.bytedance.edu.tutor.livetutor.viewmodel

import account.AccountInfo
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import appstate.ActivityTracker
import appstate.AppContextHolder
import business.LessonBusinessState
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.framework.base.vm.PageStateViewModel
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.live_tutor.LiveTutorPauseEvent
import com.bytedance.edu.tutor.live_tutor.LiveTutorSettingsConfig
import com.bytedance.edu.tutor.livetutor.LiveTutorActivity
import com.bytedance.edu.tutor.livetutor.data.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.livetutor.data.LiveTutorPageEvent
import com.bytedance.edu.tutor.livetutor.data.RtcStateChecker
import com.bytedance.edu.tutor.livetutor.data.toEventParams
import com.bytedance.edu.tutor.livetutor.fragment.LiveTutorSubtitlePopupFragment
import com.bytedance.edu.tutor.livetutor.service.ISubtitleService
import com.bytedance.edu.tutor.livetutor.service.SubtitleService
import com.bytedance.edu.tutor.livetutor.service.rtc.bridge.controller.RTCNetworkQuality
import com.bytedance.edu.tutor.livetutor.service.rtc.bridge.handler.TutorRTCMonitorEventHandler
import com.bytedance.edu.tutor.livetutor.service.rtc.entity.TutorRtcActionExt
import com.bytedance.edu.tutor.roma.LiveTutorSchemeModel
import com.bytedance.edu.tutor.rtc.api.RTCAction
import com.bytedance.edu.tutor.rtc.api.RTCInfo
import com.bytedance.edu.tutor.rtc.api.RTCServiceStatus
import com.bytedance.edu.tutor.rtc.interfaces.IRTCDebugService
import com.bytedance.edu.tutor.settings.LiveTutorConfig
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import com.bytedance.edu.tutor.settings.LiveTutorSpeedItem
import com.bytedance.edu.tutor.xbridge.idl.event.LiveTutorBlackboardActionJSBEvent
import com.bytedance.ies.xbridge.event.EventCenter
import com.bytedance.ies.xbridge.event.Js2NativeEvent
import com.bytedance.ies.xbridge.event.JsEventSubscriber
import coroutineutil.resumeSafely
import evaluate.EvaluateSubmitItem
import hippo.ai_tutor.api.kotlin.StartCallResponse
import hippo.api.ai_tutor.biz.kotlin.InteractionMode
import hippo.api.ai_tutor.biz.kotlin.LiveTutorV2Params
import hippo.api.ai_tutor.biz.kotlin.MemoryState
import hippo.api.ai_tutor.biz.kotlin.RestartScene
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel
import hippo.api.ai_tutor.live_tutor.kotlin.ConsumeStatus
import hippo.api.ai_tutor.live_tutor.kotlin.LiveTutorCallInfo
import hippo.message.ai_tutor_rtc_protocol.kotlin.AudioExtraV2
import hippo.message.ai_tutor_rtc_protocol.kotlin.BoardMessageMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.ClearSubtitleMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlAction
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlReason
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveCardMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveOptionMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveOptionStatus
import hippo.message.ai_tutor_rtc_protocol.kotlin.LiveTutorClientControlMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.OptionContent
import hippo.message.ai_tutor_rtc_protocol.kotlin.PauseLocation
import hippo.message.ai_tutor_rtc_protocol.kotlin.StartControlMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.SubtitleMsg
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import livecore.BoardController
import livecore.BoardControllerListener
import livecore.FeatureController
import livecore.FeatureControllerListener
import livecore.IBoardController
import livecore.Logger
import livecore.PageTimer
import livecore.PageTimerListener
import livecore.PauseController
import livecore.PauseControllerListener
import livecore.PhotoController
import livecore.RtcActionHelper
import livecore.StartCallManager
import livecore.StateTracker
import livecore.StateTrackerListener
import livecore.SubtitleServiceListener
import livecore.Tracker
import livenode.BusinessStateObserver
import livenode.ContinueActionHandler
import livenode.InteractiveCardObserver
import livenode.LiveTutorStateProvider
import livenode.PauseObserver
import livenode.PhotoFeatureProvider
import livenode.RtcEventObserver
import livenode.SubtitleObserver
import livenode.VideoFrameObserver
import livepage.IPageController
import livepage.PageController
import livesession.IRtcSessionController
import livesession.RtcSessionController
import livesession.RtcSessionListener
import livestage.LiveTutorStage
import livetutorstore.LiveTutorParamsHelper
import livetutorstore.LiveTutorSettingsStore
import mainthread.MainHandlerHolder
import nodetree.NodeOwner
import nodetree.TreeNode
import org.json.JSONObject
import pagestate.LessonRtcStateHolder
import scopeutil.launchSafely
import servicelocator.ServiceLocator
import settingsholder.SettingsHolder
import java.util.Date

class LiveTutorViewModel: LiveTutorBaseViewModel(), SubtitleServiceListener, BoardControllerListener,
    PauseControllerListener, RtcSessionListener, StateTrackerListener, PageTimerListener,
    FeatureControllerListener, NodeOwner, LiveTutorStateProvider, PhotoFeatureProvider, ContinueActionHandler {

    /**
     * Starts as a tree rooted at this view model, but setupLiveTutor replaces it with the node it
     * is given; every node.call fan-out reaches whichever node is current when it runs.
     */
    override var node: TreeNode = TreeNode(this)

    /**
     * Built against the initial node; setupLiveTutor rebuilds it for the replaced node, so a
     * reference taken from getPageController before setup points at the discarded instance.
     */
    private var pageController: IPageController = PageController(this, node)

    fun getPageController() = pageController

    /**
     * Stays null until setupLiveTutor builds parameters successfully. While it is null,
     * requestStartCall returns at once, tryCallOnStart sends null start indices, and onRtcFinished
     * skips its parameter update.
     */
    private var params: LiveTutorV2Params? = null
    fun getParams() = params

    // 页面创建时间
    val createTime = System.currentTimeMillis()

    /**
     * Set from params.liveTutorId in setupLiveTutor (0 when absent), then overwritten with the
     * tutorId from each start-call response. It is the value sent as biz_id, placed in
     * StartControlMsg, used as a save key and passed with evaluations.
     */
    private var bizId: Long = 0L
    fun getBizId() = bizId

    private var callInfo: LiveTutorCallInfo? = null
    fun getCallInfo() = callInfo

    fun getPageStatus(): String = pageController.pageStatus()

    fun getPageStatusReason(): String = pageController.pageStatusReason()

    /**
     * Changed only when a LiveTutorStart RTC action arrives; it becomes true only when that
     * action's msg exists and its isPrism is true, otherwise false.
     */
    private var isPrism: Boolean = false

    fun isPrism() = isPrism

    /**
     * Begins as RTCInfo.generate() and is replaced after each successful start call, so the debug
     * dialog and submitEvaluation read the generated value until the first call succeeds.
     */
    private var rtcInfo = RTCInfo.generate()

    /**
     * Checks the event name itself as well, so any other event delivered to it is ignored. The
     * buttonType it forwards is null when the event carries no params.
     */
    private val continueSubscriber = object : JsEventSubscriber {
        override fun onReceiveJsEvent(jsEvent: Js2NativeEvent) {
            if (jsEvent.eventName != "liveTutorConvenientContinue") {
                return
            }
            onConvenientContinue(jsEvent.params?.getString("buttonType"))
        }
    }

    /**
     * Last status reported through onRtcServiceStatusChanged; it is logged by onConvenientContinue
     * and returned by provideRtcServiceStatus.
     */
    private var serviceStatus: RTCServiceStatus = RTCServiceStatus.Inited

    /**
     * Holds at most two entries: the first is the previous state and the last is the current one.
     * After states A, B and C it holds [B, C]. With a single entry, the previous and current
     * states are the same value.
     */
    private val businessStateHistory = ArrayDeque<LessonBusinessState>(2)

    /**
     * Public flag combined with the pause controller's state in isPauseOrInterrupted.
     */
    var isInterrupted = false

    /**
     * Lazy, so settings are read on first use; the currentSpeed initializer below triggers that
     * read during construction.
     */
    private val liveTutorConfig: LiveTutorConfig by lazy {
        SettingsHolder.obtain(LiveTutorConfigSettings::class.java).liveTutorConfig
    }

    fun getLiveTutorConfig() = liveTutorConfig

    /**
     * Prepared in startLiveTutor, used to request the call and submit evaluations, and cancelled
     * by handleRtcError.
     */
    private val startCallManager = StartCallManager()

    // 字幕控制器
    private var subtitleService: ISubtitleService = SubtitleService()
    // 黑板控制器
    private var boardController: IBoardController = BoardController()
    // 会话控制器
    private val sessionController: IRtcSessionController = RtcSessionController(viewModelScope)
    // 暂停控制器
    private val pauseController = PauseController()

    // 状态记录器
    private val stateTracker = StateTracker()

    // 页面定时器
    private val timerController = PageTimer(viewModelScope)

    /**
     * Used only by onPhotoTakeClick to capture an image.
     */
    private val photoController = PhotoController()

    /**
     * Bound in setupLiveTutor, started in startLiveTutor and released in onDestroy.
     */
    private val featureController = FeatureController()

    /**
     * Restores the speed index saved in LiveTutorSettingsStore when it lies inside the list.
     * Otherwise it uses the first item flagged isSelected, and falls back to a 1x item named
     * "1.0". With four speeds and a saved index of 5 or -1, the saved index is ignored and the
     * flagged default is used.
     */
    private var currentSpeed = liveTutorConfig.speedList.let { list ->
        val lastSelectIndex = LiveTutorSettingsStore.getSpeedIndex()
        if (lastSelectIndex in 0 until list.size) {
            list[lastSelectIndex]
        } else {
            liveTutorConfig.speedList.firstOrNull { it.isSelected } ?: LiveTutorSpeedItem(1f, "1.0")
        }
    }
    /**
     * Replaced from the call info on every start-call response and by changeInteractionMode; it is
     * passed to updateParams on restarts and shown in the settings config.
     */
    var interactionMode: InteractionMode = InteractionMode.Intelligent
        private set

    /**
     * Posted with postValue, so senders need not be on the main thread; LiveData may hand
     * observers only the last of several values posted before the main thread runs.
     */
    private val events = MutableLiveData<LiveTutorPageEvent>()

    fun getEvents(): LiveData<LiveTutorPageEvent> = events

    fun getSessionController() = sessionController

    fun getPauseController() = pauseController

    /**
     * Falls back to Joined while no business state has been recorded yet.
     */
    fun getCurrentBusinessState() = businessStateHistory.lastOrNull() ?: LiveTutorConnectedStatus.Joined

    /**
     * Null when the history is empty; equal to the current state when only one state has been
     * recorded.
     */
    fun getPreviousBusinessState() = businessStateHistory.firstOrNull()

    /**
     * Records the state before notifying anyone, so every listener that calls
     * getCurrentBusinessState or getPreviousBusinessState already sees the new state. The order of
     * notification is subtitles, page controller, base-class hook, tree observers, then the state
     * tracker.
     */
    private fun updateBusinessState(state: LessonBusinessState) {
        if (businessStateHistory.size >= 2) {
            businessStateHistory.removeFirst()
        }
        businessStateHistory.addLast(state)
        subtitleService.onBusinessStateChanged(state)
        pageController.onBusinessStateChanged(state)
        onBusinessStateUpdated(state)
        node.call<BusinessStateObserver> {
            onBusinessStateChange(state)
        }
        stateTracker.onBusinessStateChanged(state)
    }

    /**
     * Public path for other code to emit page events through the same LiveData.
     */
    fun postEvent(event: LiveTutorPageEvent) {
        events.postValue(event)
    }

    /**
     * Unregisters before registering, so each call starts from no registration for this
     * subscriber.
     */
    private fun registerJsSubscriber() {
        unregisterJsSubscriber()
        EventCenter.registerJsEventSubscriber("liveTutorConvenientContinue", continueSubscriber)
    }

    private fun unregisterJsSubscriber() {
        EventCenter.unregisterJsEventSubscriber("liveTutorConvenientContinue", continueSubscriber)
    }

    /**
     * Sends a BoardReactControl client-control message carrying the button type. It then resumes
     * the pause held for the continue button. handleContinueAction below differs because it sends
     * the action it is given.
     */
    fun onConvenientContinue(buttonType: String?) {
        Logger.i("LiveTutorViewModel", "[onReceiveConvenientContinueJsEvent] receive jsb, pageState = ${serviceStatus}, buttonType = ${buttonType}")

        sessionController.sendConvenientContinue(LiveTutorClientControlMsg(ControlAction.BoardReactControl), buttonType)

        // 继续
        pauseController.resume(LiveTutorPauseEvent(false, ControlReason.PauseContinueButton))
    }

    /**
     * 初始化页面参数
     */
    fun setupLiveTutor(activity: LiveTutorActivity, node: TreeNode, schemeModel: LiveTutorSchemeModel?) {
        // The node and page controller are replaced before parameters are built, so they stay
        // replaced even if the build fails. On failure the method returns early: no controller is
        // bound, no tracking provider is set, and startLiveTutor never runs.
        this.node = node
        this.pageController = PageController(this, node)
        val params = LiveTutorParamsHelper.buildParams(schemeModel?.paramsKey, currentSpeed)
        if (params == null) {
            Logger.e("LiveTutorViewModel", "buildLiveTutorV2Prams failed")
            return
        }
        this.bizId = params.liveTutorId ?: 0L
        this.params = params

        // The page controller gets the parameters before any other controller is bound or the page
        // is entered.
        pageController.bindParams(params)

        // Every controller is bound to this object before the page is entered or the call is
        // prepared, because their callbacks come back through the listener methods here.
        subtitleService.bind(this)
        boardController.bind(this)
        sessionController.bind(this)
        pauseController.bind(this)
        stateTracker.bind(this)
        timerController.bind(this)
        featureController.bind(this)

        // Installed before enterPage, so any event tracked from then on carries the speed,
        // progress, foreground and mode fields built in getCommonParamsProvider.
        Tracker.setCommonParamsProvider(getCommonParamsProvider())
        // The start index and sub-index come from the parameters just built and go to enterPage
        // along with the scheme's enterFrom.
        val startIndex = LiveTutorParamsHelper.getStartIndex(params)
        val startSubIndex = LiveTutorParamsHelper.getStartSubIndex(params)
        enterPage(activity, startIndex, startSubIndex, schemeModel?.enterFrom ?: "")

        startLiveTutor()
    }

    // 正式开始学习
    fun startLiveTutor() {
        // 开启计时器
        pageController.start()

        // Prepares the manager before any requestStartCall, which relies on it to issue the call.
        startCallManager.prepare()

        featureController.start()

        // Registered last, so convenient-continue events are only handled once the page has been
        // started.
        registerJsSubscriber()

    }

    // 请求开始通话
    fun requestStartCall() {
        // Returns without tracking or changing the stage when setup never produced parameters.
        val params = params ?: return
        // 埋点，请求建联
        Tracker.trackStage("request_start_call", detail = "", code = 0)
        // 请求建立连接，请求开始通话
        sessionController.updateStage(LiveTutorStage.Connect.StartCall.Requesting)

        // On success the order is: stage set to success, room joined with the response's
        // credentials, rtcInfo recorded, then handleStartCallResponse. On failure, only the stage
        // changes to Failed with the error.
        startCallManager.startCall(params, { it ->
            // 更新状态 - 通话连接成功
            sessionController.updateStage(LiveTutorStage.Connect.StartCall.Success)

            // 初始化 RTC 连接
            sessionController.joinRoom(it.rtcToken, it.botRtcUserId, it.rtcRoomId, it.rtcAppId, it.rtcCallId, it.isTest)

            // The tutor id is null when the response carries no call info; the user id comes from
            // the current account.
            rtcInfo = RTCInfo(it.rtcAppId, it.rtcRoomId, it.botRtcUserId, it.rtcCallId, it.liveTutorCallInfo?.tutorId, AccountInfo.getUserId())

            handleStartCallResponse(it)
        }, {
            // 通话建联失败
            sessionController.updateStage(LiveTutorStage.Connect.StartCall.Failed(it))
        })

    }

    /**
     * 接受到了 RTC 通话建立成功的返回
     */
    fun handleStartCallResponse(res: StartCallResponse) {
        // Public, because it is also the success step of requestStartCall above.
        Logger.i("LiveTutorViewModel", "[handleStartCallResponse] call info = ${res.liveTutorCallInfo}]")

        callInfo = res.liveTutorCallInfo
        // Overrides the id taken from params; it becomes 0 when the call info or its tutorId is
        // null.
        bizId = callInfo?.tutorId ?: 0L

        // The block reads the bizId property whenever it runs, so a later response that changes
        // bizId also changes the biz_id it writes.
        sessionController.setBizParamsBlock {
            put("biz_id", bizId)
        }

        // Parameters are saved under the general key and again under the bizId string; the second
        // save is skipped when params is null.
        LiveTutorSchemeModel.saveParams(params)
        params?.let { LiveTutorSchemeModel.saveParamsByBizId(bizId.toString(), it) }

        // The third argument is true only when the call's consumeStatus equals
        // ConsumeStatus.Consume's value.
        onCallStarted(bizId, sessionController, callInfo?.consumeStatus == ConsumeStatus.Consume.value)
        // 更新互动模式
        interactionMode = InteractionMode.fromValue(callInfo?.tutorUserSetting?.interactionMode ?: InteractionMode.Intelligent.value) ?: InteractionMode.Intelligent
        // 更新记忆模式
        LiveTutorSettingsStore.setMemoryGroup(callInfo?.abParams?.liveTutorMemoryGroup ?: 0)
        // The memory group is stored as 0 when absent. Only group 1, and only while the stored
        // memory state is still Unknown, gets a default of MemoryClose; any state the user already
        // chose is kept.
        if (callInfo?.abParams?.liveTutorMemoryGroup == 1 && LiveTutorSettingsStore.getMemoryState() == MemoryState.Unknown.value) {
            LiveTutorSettingsStore.setMemoryState(MemoryState.MemoryClose.value)
        }

        // The page controller hears about the response only after ids, saved params, mode and
        // memory settings are updated.
        pageController.onStartCallResponse(res)
    }

    /**
     * The board's paused state is the pause controller's state.
     */
    override fun isBoardPaused(): Boolean {
        return isPaused()
    }

    override fun onSubtitleStatusChanged(status: String) {
        node.call<SubtitleObserver> {
            onSubtitleStatus(status)
        }
    }

    override fun onSubtitleChanged(subtitle: String) {
        node.call<SubtitleObserver> {
            onSubtitleText(subtitle)
        }
    }

    /**
     * runCatching covers the JSON parse, because JSONObject throws on malformed text. On failure
     * the error is logged, and both the displayed hook and the blackboard_display tracking are
     * skipped.
     */
    override fun onSendBoardMessage(model: BoardMessageMsg, message: String) {
        runCatching {
            Logger.i("LiveTutorViewModel", "send board msg: ${message}")
            LiveTutorBlackboardActionJSBEvent(JSONObject(message), createTime.toString()).send()

            onBlackboardDisplayed()

            Tracker.trackShow("blackboard_display")
        }.onFailure { t ->
            Logger.e("LiveTutorViewModel", "send board msg failed: $t")
        }
    }

    /**
     * The status is stored before dispatch. Inited and Connecting post Loading, Error and
     * Connected get their own handlers, and any other status is only recorded.
     */
    override fun onRtcServiceStatusChanged(state: RTCServiceStatus) {
        serviceStatus = state
        when (state) {
            is RTCServiceStatus.Inited, is RTCServiceStatus.Connecting -> {
                events.postValue(LiveTutorPageEvent.Loading())
            }
            is RTCServiceStatus.Error -> handleRtcError(state)
            is RTCServiceStatus.Connected -> handleRtcConnected(state)
            else -> {}
        }
    }

    /**
     * The page controller sees the action first. Then playback seeks to the action's round id when
     * RtcActionHelper can extract one, and the prism flag is refreshed. Tree observers are
     * notified last.
     */
    override fun onRtcAction(action: RTCAction) {
        pageController.onRtcAction(action)
        RtcActionHelper.getRoundId(action)?.let { seekTo(it.toLong()) }
        if (action is TutorRtcActionExt.LiveTutorStart) {
            isPrism = action.msg?.isPrism == true
        }
        node.call<RtcEventObserver> {
            onRtcActionReceived(action)
        }
    }

    /**
     * isFirstJoined is computed before onRtcConnected, from the page's earlier RTC state: it is
     * true only when that state was not yet success and the business state is Joined. The business
     * state is recorded only while the page is normal; otherwise it is dropped. rtc_enter_success
     * is tracked only for a first join.
     */
    private fun handleRtcConnected(connected: RTCServiceStatus.Connected) {
        val isFirstJoined = pageController.rtcState() != PageStateViewModel.RefreshStatus.SUCCESS.pageChildState &&
            connected.businessState is LiveTutorConnectedStatus.Joined
        pageController.onRtcConnected(connected, isFirstJoined)
        if (pageController.isPageNormal()) {
            val businessState = connected.businessState
            Logger.i("LiveTutorViewModel", "[updatePageState] from ${getPreviousBusinessState()} to ${connected.businessState}")
            updateBusinessState(businessState)
        }
        if (isFirstJoined) {
            Tracker.trackStage("rtc_enter_success", detail = connected.businessState.toString(), code = 0)
        }
    }

    /**
     * True when either the pause controller is paused or isInterrupted is set.
     */
    override fun isPauseOrInterrupted(): Boolean {
        return isPaused() || isInterrupted
    }

    /**
     * A successful pause stops subtitles with the event's reason, pauses the board, marks the
     * tracker paused, and informs tree observers. A failed pause is only logged; unlike resume, it
     * posts no page event.
     */
    override fun onPauseResult(event: LiveTutorPauseEvent, success: Boolean) {
        if (success) {
            subtitleService.pause(event.pauseReason)
            boardController.pause()
            stateTracker.onPauseStateChanged(getCurrentBusinessState(), true)

            node.call<PauseObserver> {
                onPauseEvent(event)
            }
        } else {
            Logger.e("LiveTutorViewModel", "pause failed")
        }
    }

    /**
     * The mirror of onPauseResult, except that a failed resume also posts ResumeFailed so the page
     * can react.
     */
    override fun onResumeResult(event: LiveTutorPauseEvent, success: Boolean) {
        if (success) {
            subtitleService.resume(event.pauseReason)
            boardController.resume()
            stateTracker.onPauseStateChanged(getCurrentBusinessState(), false)

            node.call<PauseObserver> {
                onPauseEvent(event)
            }
        } else {
            Logger.e("LiveTutorViewModel", "resume failed")
            events.postValue(LiveTutorPageEvent.ResumeFailed(event))
        }

    }

    /**
     * The subtitle service and board controller are recreated and rebound on every finish, so
     * earlier subtitles and board state are dropped. A fresh call starts only when a restart scene
     * is given. It posts Loading, updates params with the current bizId, speed, mode and scene,
     * then calls requestStartCall.
     */
    override fun onRtcFinished(restartScene: RestartScene?) {
        Logger.i("LiveTutorViewModel", "rtc finish success, restartScene: $restartScene")

        subtitleService = SubtitleService()
        subtitleService.bind(this)
        boardController = BoardController()
        boardController.bind(this)

        if (restartScene != null) {
            events.postValue(LiveTutorPageEvent.Loading())
            params?.let { LiveTutorParamsHelper.updateParams(it, bizId, currentSpeed, interactionMode, restartScene) }
            requestStartCall()
        }

    }

    /**
     * The subtitle service gets the audio extra before the base-class hook runs.
     */
    override fun onAudioExtra(extra: AudioExtraV2) {
        subtitleService.onAudioExtra(extra)

        onAudioExtraReceived()
    }

    override fun onSubtitleMsg(msg: SubtitleMsg) {
        subtitleService.onSubtitleMsg(msg)
    }

    override fun onClearSubtitle(subtitleScene: SubtitleService.SubtitleScene, msg: ClearSubtitleMsg?) {
        subtitleService.clearSubtitle(subtitleScene, msg)
    }

    override fun onAudioStart() {
        subtitleService.onAudioStart()
    }

    override fun onAudioEnd() {
        subtitleService.onAudioEnd()
    }

    /**
     * The board handles the message first; playback then seeks to the message's round id and the
     * base-class hook is called.
     */
    override fun onBoardMessage(model: BoardMessageMsg, message: String) {
        boardController.handleBoardMessage(model, message)

        seekTo(model.tutorRoundId)

        onBoardMessageReceived()
    }

    /**
     * Network quality changes are only forwarded to tree observers.
     */
    override fun onNetworkQuality(quality: RTCNetworkQuality) {
        node.call<RtcEventObserver> {
            onNetworkQualityChanged(quality)
        }
    }

    /**
     * The tree walk runs immediately, but each observer's showInteractiveCard is posted to the
     * main handler, so cards are shown later on the main thread.
     */
    override fun onInteractiveCard(msg: InteractiveCardMsg) {
        node.call<InteractiveCardObserver> {
            MainHandlerHolder.getHandler().post {
                showInteractiveCard(msg)
            }
        }
    }

    /**
     * The progress index is only forwarded to tree observers.
     */
    override fun onProgressIndex(index: Int) {
        node.call<RtcEventObserver> {
            onIndexChanged(index)
        }
    }

    /**
     * Every frame goes synchronously to each VideoFrameObserver in the tree, with no thread switch
     * here.
     */
    override fun onVideoFrame(frame: ByteArray) {
        node.call<VideoFrameObserver> {
            onFrameReceived(frame)
        }
    }

    /**
     * Acts only when the state is not normal: it posts Error with that state, shows the page
     * error, then calls the base-class hook.
     */
    fun handleRtcState(state: LessonRtcStateHolder) {
        if (!RtcStateChecker.isNormal(state)) {
            events.postValue(LiveTutorPageEvent.Error(state))
            pageController.showError()
            onRtcErrorShown()
        }
    }

    /**
     * 调用 StartControl
     */
    fun tryCallOnStart() {
        // Asks the server to continue from the start indices in params; both indices are null when
        // params is null.
        val startControl = StartControlMsg(
            bizId,
            ControlAction.Continue,
            params?.let { LiveTutorParamsHelper.getStartIndex(it) },
            params?.let { LiveTutorParamsHelper.getStartSubIndex(it) }
        )
        Logger.i("LiveTutorViewModel", "[callOnStart] $startControl")
        // Runs on the IO dispatcher; suspendCoroutine turns sendStartControl's callback into a
        // code and message pair.
        viewModelScope.launchSafely(Dispatchers.IO) {
            val (code, message) = suspendCoroutine<Pair<Int, String>> { continuation ->
                sessionController.sendStartControl(startControl) { continuation.resumeSafely(it) }
            }

            // A non-zero code becomes an RTC error of type RTC_SIGNAL_CLIENT_SEND_ERROR carrying
            // the code and message, so it goes through the same teardown as other errors.
            if (code != 0) {
                handleRtcError(RTCServiceStatus.Error(TutorRTCMonitorEventHandler.Companion.BusinessErrorType.RTC_SIGNAL_CLIENT_SEND_ERROR.value, code, message))
            }
        }
    }

    /**
     * 接收到 RTC 错误
     */
    fun handleRtcError(err: RTCServiceStatus.Error) {
        Logger.e("LiveTutorViewModel", "[receiveRtcError] error: $err")

        // This read is the duplicate guard: if the page already holds a non-normal RTC state, the
        // error is logged and ignored. For example, a second error after the first has been
        // recorded triggers no second teardown.
        val status = pageController.rtcState()

        if (status != null && !RtcStateChecker.isNormal(status)) {
            Logger.e("LiveTutorViewModel", "[receiveRtcError] receive duplicate error, return\nstate = $err\nrtcConnectStatus = ${pageController.rtcState()}")
            return
        }

        // The teardown order is: the page records the error, any pending start call is cancelled,
        // the timer stops, RTC is finished, and RTC state listeners are notified.
        pageController.onRtcError(err)

        startCallManager.cancel()

        timerController.stop()

        sessionController.finishRtc(true)

        notifyRtcState()
    }

    /**
     * The dialog receives the current rtcInfo plus the current time and progress; nothing opens
     * when no IRTCDebugService is registered.
     */
    fun openRtcDebugDialog(context: Context) {
        val info = rtcInfo
        val debugInfo = "time: ${Date(System.currentTimeMillis())}\n" +
                "current progress: ${sessionController.currentProgress()}"
        ServiceLocator.getService(IRTCDebugService::class)?.openRTCDebugDialog(info, context, debugInfo)
    }

    /**
     * 错误时候重试
     */
    fun restartRtc(restartScene: RestartScene) {
        // Runs the retry hook, tells the page which scene is restarting, then finishes RTC with
        // that scene. A failed finish becomes a retry_fail error through handleRtcError; a
        // successful one is only logged here.
        onRetryConnect()

        pageController.onRestart(restartScene)

        sessionController.finishRtc(true, restartScene, onFinish = { success ->
            if (!success) {
                Logger.e("retryConnectRtc", "retry rtc fail")
                handleRtcError(RTCServiceStatus.Error("retry_fail"))
            } else {
                Logger.i("retryConnectRtc", "retry rtc success")
            }
        })
    }

    /**
     * A null option content is sent with empty text, the Unknown status converted to Long, and a
     * null hint; the send result is only logged.
     */
    override fun sendInteractiveOption(content: OptionContent?) {
        val msg = InteractiveOptionMsg(content?.optionContent ?: "", content?.optionStatus ?: InteractiveOptionStatus.Unknown.value.toLong(), content?.optionHint)
        sessionController.sendInteractiveOption(msg) { success ->
            Logger.i("LiveTutorViewModel", "sendInteractiveOption msg:$msg, success:$success.")
        }
    }

    /**
     * Forwards the session's active flag to the session controller.
     */
    fun setSessionActive(isActive: Boolean) {
        sessionController.setSessionActive(isActive)
    }

    /**
     * The callback stores the new speed, tells the caller and refreshes subtitles whether or not
     * the TTS change succeeded. The speed click is tracked only when it succeeded.
     */
    fun updateSpeed(speed: LiveTutorSpeedItem, onSpeedChangeDone: (LiveTutorSpeedItem) -> Unit) {
        sessionController.modifyTTSSpeed(speed.speed) {
            Logger.e("LiveTutorViewModel", "[updateSpeed] modifyTTSSpeed $it")
            if (it) {
                Tracker.trackClick("speed", "guided_tutor_frame")
            }
            currentSpeed = speed
            onSpeedChangeDone(speed)

            subtitleService.onSpeedChanged()
        }
    }

    override fun isPaused(): Boolean {
        return pauseController.isPaused()
    }

    /**
     * pauseStatus picks the direction: true pauses and false resumes, each with the same event.
     */
    override fun updatePauseState(pauseEvent: LiveTutorPauseEvent) {
        if (pauseEvent.pauseStatus) {
            pauseController.pause(pauseEvent)
        } else {
            pauseController.resume(pauseEvent)
        }
    }

    /**
     * The pause message carries the current round id and position from getPauseLocation.
     */
    override fun onSendPause(event: LiveTutorPauseEvent) {
        sessionController.sendPause(getPauseLocation(), event)
    }

    override fun onSendResume(event: LiveTutorPauseEvent) {
        sessionController.sendResume(event)
    }

    override fun isPageAvailable(): Boolean {
        return pageController.isPageNormal()
    }

    override fun provideBusinessState(): LessonBusinessState {
        return getCurrentBusinessState()
    }

    override fun provideRtcServiceStatus(): RTCServiceStatus {
        return serviceStatus
    }

    /**
     * Asks the page to handle a new intent, with ACTION_NEW_INTENT_BACKGROUND set to true in the
     * bundle.
     */
    override fun onNewIntentBackground() {
        val bundle = Bundle()
        bundle.putBoolean("ACTION_NEW_INTENT_BACKGROUND", true)
        events.postValue(LiveTutorPageEvent.NewIntent(bundle))
    }

    /**
     * Finishes RTC with the same first argument that handleRtcError uses, without any restart
     * scene.
     */
    override fun onRtcStop() {
        sessionController.finishRtc(true)
    }

    /**
     * A reconnect is shown to the user as Loading only.
     */
    override fun onRtcReconnecting() {
        events.postValue(LiveTutorPageEvent.Loading())
    }

    /**
     * A client restart goes through the same restartRtc path as a retry, with the RtcClientRestart
     * scene.
     */
    override fun onRtcClientRestart() {
        restartRtc(RestartScene.RtcClientRestart)
    }

    /**
     * The status is fail when the page is not normal, teaching once teaching has begun, and
     * page_loading otherwise. Only page_loading also reports how long the page has existed;
     * leaving 3000 ms after creation reports 3000.
     */
    fun trackExitClick() {
        val status = if (!pageController.isPageNormal()) {
            "fail"
        } else if (pageController.isEnterTeach()) {
            "teaching"
        } else {
            "page_loading"
        }
        Tracker.trackClick(
            "exit_click",
            "guided_tutor_frame",
            status,
            if (status == "page_loading") System.currentTimeMillis() - createTime else null
        )
    }

    /**
     * Uses the current bizId and the call id from the latest rtcInfo.
     */
    fun submitEvaluation(text: String, labels: List<EvaluateLabel>, list: List<EvaluateSubmitItem>?) {
        startCallManager.submitEvaluation(bizId, rtcInfo.rtcCallId, text, labels, list)
    }

    /**
     * ResetPage is posted and teaching is cleared before the restart request is sent. The restart
     * callback runs its body whatever the success flag says: it calls the finished hook, resets
     * the pause controller and clears every subtitle scene.
     */
    fun restart2Learn() {
        onRestartLearn()
        events.postValue(LiveTutorPageEvent.ResetPage)
        pageController.setTeaching(false)
        sessionController.restart { success ->
            Logger.i("LiveTutorViewModel", "[restart2Learn] restart $success")
            onRestartLearnFinished()
            pauseController.reset()
            subtitleService.clearSubtitle(SubtitleService.SubtitleScene.All, null)
        }
    }

    /**
     * noRetry is read from the page's current RTC state. Unless it is set, a false result from
     * NetworkUtils.m ends the method after a log line, with no tracking and no page change.
     */
    fun retryError(reloadWebview: () -> Unit, closePage: () -> Unit) {
        val noRetry = RtcStateChecker.isNoRetry(pageController.rtcState())
        if (!NetworkUtils.m(AppContextHolder.getContext()) && !noRetry) {
            Logger.e("retryError", "retry return\uff0cno network")
            return
        }
        Logger.e("LiveTutorViewModel", "[retryError] retry fails \nrtcError = ${pageController.rtcState()}\nwebviewError = ${pageController.webviewState()}\nnoRetry = $noRetry\nenterTeach = ${pageController.isEnterTeach()}")
        // A no-retry click is tracked as no_retry with result fail, and any other click as retry
        // with no result.
        val eventName = if (noRetry) "no_retry" else "retry"
        val result = if (noRetry) "fail" else null
        Tracker.trackClick(eventName, eventName, result)
        onRetryClicked()
        // No-retry closes the page. A retry posts Loading, restarts RTC only if its state is not
        // success, and reloads the webview only if that state is not success; both may run. For
        // example, a failed RTC state with a successful webview only restarts RTC.
        if (noRetry) {
            Logger.i("LiveTutorViewModel", "[retryError] no retry fail, closePage")
            closePage()
        } else {
            events.postValue(LiveTutorPageEvent.Loading())
            val successState = PageStateViewModel.RefreshStatus.SUCCESS
            if (pageController.rtcState() != successState.pageChildState) {
                Logger.i("LiveTutorViewModel", "[retryError] retry rtc")
                restartRtc(RestartScene.ErrorRestart)
            }
            if (pageController.webviewState() != successState.pageChildState) {
                Logger.i("LiveTutorViewModel", "[retryError] reload webview")
                reloadWebview()
            }
            pageController.onRetry()
        }
    }

    /**
     * 获取字幕数据
     */
    fun getSubtitleData() = LiveTutorSubtitlePopupFragment.SubtitleData(
        subtitleService.getSubtitles(),
        sessionController.currentProgress().partIdx ?: 0L
    )

    /**
     * 构建设置界面配置
     */
    fun buildSettingsConfig(): LiveTutorSettingsConfig {
        // The isSelected flags are rewritten in place on the lazily loaded config list, so they
        // persist between calls; an item counts as selected when it equals currentSpeed.
        val speedList = liveTutorConfig.speedList
        // 更新选中状态
        speedList.forEach { item ->
            item.isSelected = item == currentSpeed
        }

        // An unknown stored memory state is shown as MemoryClose.
        return LiveTutorSettingsConfig(
            speedList,
            LiveTutorSettingsStore.isSmartNarrationEnabled(),
            interactionMode,
            MemoryState.fromValue(LiveTutorSettingsStore.getMemoryState()) ?: MemoryState.MemoryClose
        )
    }

    /**
     * Forwards the no-response URL, which may be null, to the session controller.
     */
    override fun onNoResponse(noResponseUrl: String?) {
        sessionController.onNoResponse(noResponseUrl)
    }

    /**
     * Forwards the interrupt to the session controller.
     */
    override fun onInterrupt() {
        sessionController.onInterrupt()
    }

    /**
     * 更新记忆状态
     */
    fun updateMemoryState(isOpen: Boolean) {
        // The result is only logged; the locally stored memory state is not changed here.
        sessionController.updateMemoryState(isOpen) { isSuccess ->
            Logger.i("LiveTutorViewModel", "[updateMemoryState] isOn: $isOpen, isSuccess: $isSuccess")
        }
    }

    /**
     * Finishes RTC with the other finishRtc arguments left at their defaults; the callback is
     * optional.
     */
    fun releaseRtc(callback: ((Boolean) -> Unit)? = null) {
        sessionController.finishRtc(onFinish = callback)
    }

    /**
     * False until call info arrives, and true only for photo group 1.
     */
    override fun isPhotoEnabled(): Boolean {
        return callInfo?.abParams?.liveTutorPhotoGroup == 1
    }

    /**
     * A null action sends no control message, but the continue-button pause is still resumed and
     * go_on is still tracked.
     */
    override fun handleContinueAction(action: ControlAction?) {
        Logger.i("LiveTutorViewModel", "[handleContinueAction] action = $action")

        if (action != null) {
            sessionController.sendClientControlMsg(LiveTutorClientControlMsg(action))
        }

        // 继续
        pauseController.resume(LiveTutorPauseEvent(false, ControlReason.PauseContinueButton))

        Tracker.trackClick("go_on", "go_on")
    }

    /**
     * 改变互动模式
     */
    fun changeInteractionMode(newMode: InteractionMode) {
        // 更新新的互动模式
        LiveTutorSettingsStore.setInteractionMode(newMode.value)
        // The mode is saved and set before the session finishes, so the restart scene
        // ModifyInteractionMode runs with the new mode. When the finish completes, teaching is
        // cleared, ResetPage and InteractionModeChanged are posted, the pause is reset and the
        // page controller gets the new mode.
        this.interactionMode = newMode

        onInteractionModeChanged()

        sessionController.finishRtc(restartScene = RestartScene.ModifyInteractionMode, onFinish = {
            pageController.setTeaching(false)

            events.postValue(LiveTutorPageEvent.ResetPage)
            events.postValue(LiveTutorPageEvent.InteractionModeChanged)

            pauseController.reset()

            pageController.onInteractionModeChanged(newMode)
        })
    }

    /**
     * Pauses with the ImageSearch reason; onResume below resumes that same reason.
     */
    override fun onImageSearchStart() {
        pauseController.pause(LiveTutorPauseEvent(true, ControlReason.ImageSearch))
    }

    /**
     * Resumes only the ImageSearch pause; pauses held for other reasons go to the pause controller
     * unchanged.
     */
    fun onResume() {
        pauseController.resume(LiveTutorPauseEvent(false, ControlReason.ImageSearch))
    }

    /**
     * Pauses with the Photo reason before capture. With no photo data, only the Photo pause is
     * resumed. With data, the photo is sent, and the send callback resumes both the
     * continue-button pause and the Photo pause without inspecting any result.
     */
    fun onPhotoTakeClick() {
        Logger.i("LiveTutorViewModel", "[onPhotoTakeClick]")
        // 拍照导致的暂停事件
        pauseController.pause(LiveTutorPauseEvent(true, ControlReason.Photo))

        photoController.takePhoto { data ->
            Logger.i("LiveTutorViewModel", "[onPhotoTakeClick] it = $data")
            if (data != null) {
                Tracker.trackClick("camera_send", "guided_tutor_frame")

                // 发送图片到 RTC
                sessionController.sendPhoto(data) {
                    // 取消拍照导致的暂停事件
                    pauseController.resume(LiveTutorPauseEvent(pauseStatus = false, pauseReason = ControlReason.PauseContinueButton))
                    pauseController.resume(LiveTutorPauseEvent(pauseStatus = false, pauseReason = ControlReason.Photo))
                }
            } else {
                // 取消拍照导致的暂停事件
                pauseController.resume(LiveTutorPauseEvent(pauseStatus = false, pauseReason = ControlReason.Photo))
            }
        }
    }

    /**
     * Teardown order: stop handling JS events, release features, finish RTC, release the timer.
     * Logger is released last so the earlier steps can still log.
     */
    fun onDestroy() {
        unregisterJsSubscriber()

        featureController.release()

        sessionController.finishRtc()

        timerController.release()

        Logger.release()
    }

    /**
     * Notifies whatever listens to the session controller's state notifier.
     */
    fun notifyRtcState() {
        sessionController.stateNotifier().notifyChanged()
    }

    /**
     * Returns a lambda, so each tracked event reads the current speed, progress, foreground flag,
     * mode and memory state. tutor_style is added only inside the interaction-mode experiment.
     * tutor_memory is 1 for open, 0 for closed, and -1 when memory is disabled or the state is
     * neither. The page controller's params go in last and overwrite any matching keys.
     */
    override fun getCommonParamsProvider(): () -> Map<String, Any> = {
        val baseParams = super.getCommonParamsProvider().invoke().toMutableMap()
        baseParams["speed"] = currentSpeed.speedName
        baseParams["tutor_part_idx"] = sessionController.currentProgress().partIdx ?: 0L
        baseParams["is_foreground"] = if (!ActivityTracker.isAppBackground()) "1" else "0"
        if (ServiceLocator.getService(FeatureLibraService::class)?.isLiveTutorHitInteractionModeExp() == true) {
            baseParams["tutor_style"] = interactionMode.toEventParams()
        }
        val memoryStatus = LiveTutorSettingsStore.getMemoryState()
        baseParams["tutor_memory"] = if (LiveTutorSettingsStore.isMemoryEnabled()) {
            if (memoryStatus == MemoryState.MemoryOpen.value) 1
            else if (memoryStatus == MemoryState.MemoryClose.value) 0
            else -1
        } else {
            -1
        }
        baseParams.putAll(pageController.trackParams())
        baseParams
    }

    /**
     * Built from the session's current round id and position.
     */
    fun getPauseLocation(): PauseLocation {
        return PauseLocation(sessionController.currentProgress().roundId, sessionController.currentProgress().position)
    }

    companion object
}

// 深度优先遍历子节点，对其中实现了 T 的组件执行 block（不包含当前节点自身的组件）
private inline fun <reified T> TreeNode.call(block: T.() -> Unit) {
    // Walks the tree depth-first in pre-order with an explicit stack. Children are pushed in
    // reverse so the leftmost child is popped first. For children [A, B], where A has [A1],
    // components are visited in the order A, A1, B. Components of the starting node itself are
    // skipped, and any component that is not a T is passed over by the safe cast.
    val stack = ArrayDeque<TreeNode>()
    for (child in children.reversed()) {
        stack.add(child)
    }
    while (stack.isNotEmpty()) {
        val current = stack.removeLast()
        for (component in current.components) {
            (component as? T)?.block()
        }
        for (child in current.children.reversed()) {
            stack.add(child)
        }
    }
}
