/*
 * Runs one AI lesson page: the view model keeps the lesson's shared state and builds a set of
 * controllers lazily, handing each of them the same callbacks object. Through those callbacks the
 * controllers read parameters, scope, config and the RTC session, and reach one another, so most
 * public methods here just forward to one controller. The expected sequence is that initLesson
 * builds the lesson params and starts the RTC session and feedback service. After that, the
 * start-call response fills call, lesson and share data before the session is told, and each RTC
 * connection pushes a new business state into the page state controller. onDestroy releases the
 * controllers and stops the player.
 */
package com.bytedance.edu.tutor.lesson.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import appstate.ActivityTracker
import com.bytedance.edu.tutor.ai_lesson.AILessonPauseEvent
import com.bytedance.edu.tutor.ai_lesson.AILessonSettingsConfig
import com.bytedance.edu.tutor.ai_lesson.PauseReason
import com.bytedance.edu.tutor.framework.base.vm.PageStateViewModel
import com.bytedance.edu.tutor.lesson.AILessonActivity
import com.bytedance.edu.tutor.lesson.data.AILessonConnectedStatus
import com.bytedance.edu.tutor.lesson.data.AILessonViewState
import com.bytedance.edu.tutor.lesson.fragment.AILessonSubtitlePopupFragment
import com.bytedance.edu.tutor.lesson.runtime.AILessonReplayStore
import com.bytedance.edu.tutor.lesson.service.LessonAnalytics
import com.bytedance.edu.tutor.lesson.service.LessonFeedbackService
import com.bytedance.edu.tutor.lesson.service.LessonLog
import com.bytedance.edu.tutor.lesson.video.LessonVideoManager
import com.bytedance.edu.tutor.roma.AILessonSchemeModel
import com.bytedance.edu.tutor.rtc.api.RTCAction
import com.bytedance.edu.tutor.rtc.api.RTCInfo
import com.bytedance.edu.tutor.rtc.api.RTCServiceStatus
import com.bytedance.edu.tutor.rtc.interfaces.IRTCDebugService
import com.bytedance.edu.tutor.settings.AILessonConfig
import com.bytedance.edu.tutor.settings.AILessonConfigSettings
import com.bytedance.edu.tutor.settings.LiveTutorSpeedItem
import evaluate.EvaluateSubmitItem
import hippo.ai_tutor.api.kotlin.StartCallResponse
import hippo.api.ai_tutor.biz.kotlin.AiLessonEntranceType
import hippo.api.ai_tutor.biz.kotlin.AiLessonParams
import hippo.api.ai_tutor.biz.kotlin.MemoryState
import hippo.api.ai_tutor.biz.kotlin.RestartScene
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel
import hippo.api.ai_tutor.live_tutor.kotlin.AiLessonInfo
import hippo.api.ai_tutor.live_tutor.kotlin.ConsumeStatus
import hippo.api.ai_tutor.live_tutor.kotlin.LiveTutorCallInfo
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonButtonConfig
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonControlAction
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonPauseLocation
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonPlayStartMsg
import kotlinx.coroutines.CoroutineScope
import lessoncontroller.AILessonControllerCallbacks
import lessoncontroller.LessonCallStateHandler
import lessoncontroller.LessonController
import lessoncontroller.LessonLiveDataHolder
import lessoncontroller.LessonMediaController
import lessoncontroller.LessonOperationHandler
import lessoncontroller.LessonPageController
import lessoncontroller.LessonPageStateController
import lessoncontroller.LessonPauseController
import lessoncontroller.LessonPauseStateController
import lessoncontroller.LessonPlaybackStore
import lessoncontroller.LessonReplayController
import lessoncontroller.LessonRtcCallbacks
import lessoncontroller.LessonRtcController
import lessoncontroller.LessonRtcErrorController
import lessoncontroller.LessonSpeedController
import lessonmemory.LessonMemoryStateManager
import lessonplayer.LessonPlayerSession
import lessonsession.LessonBizSession
import lessonsession.LessonSessionHandler
import lessonsnapshot.LessonSnapshotProvider
import lessonspeech.LessonSpeechController
import lessonspeech.LessonVideoStatusCallback
import lessonstate.LessonBusinessState
import rtcstate.LessonRtcStateHolder
import servicelocator.ServiceLocator
import settingsloader.SettingsLoader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Uses the inherited base hooks initLesson, updateStage, pauseLesson, resetBeforeRestart and
 * onPageStatusUpdated, and adds the controller wiring on top of them.
 */
class AILessonViewModel : AILessonBaseViewModel() {

    companion object {

    }

    /**
     * Every field defaults to an empty string, so a response without lesson info still yields a
     * complete object; buildShareInfo is the only place that fills it.
     */
    data class AILessonShareInfo(
        val title: String = "",
        val description: String = "",
        val imageUrl: String = ""
    )

    /**
     * Only one listener is kept; setting a new one replaces the old, and onDestroy clears it.
     */
    private var pageIndexListener: ((Int?) -> Unit)? = null
    /**
     * Stays null until setCurrentPageIndex runs, and is replayed to any listener registered later.
     */
    private var currentPageIndex: Int? = null
    /**
     * Null until initLesson; handleStartCallResponse later overwrites its lessonId and
     * lessonStudyId with the server's values.
     */
    private var lessonParams: AiLessonParams? = null

    /**
     * Tutor id from the call info, or 0 when absent; the player's biz params block reads this
     * field each time it runs, so it sees the latest value.
     */
    private var bizId: Long = 0L
    private var callInfo: LiveTutorCallInfo? = null

    //是否融合对话
    private var isInteractQa: Boolean = false
    /**
     * Set from the start-call response; it stays null until that response arrives.
     */
    private var lessonInfo: AiLessonInfo? = null
    /**
     * Assigned by the onStartCallResponse callback; while it is null, dumpRtcDebugInfo does
     * nothing and getRtcCallId reports 0.
     */
    @JvmField
    var rtcInfo: RTCInfo? = null
    /**
     * Exposed to controllers through the callbacks object and dropped in onDestroy.
     */
    @JvmField
    var snapshotProvider: LessonSnapshotProvider? = null
    /**
     * One holder shared by the session and every controller; the view state live data is taken
     * from it, so all of them publish into the same stream.
     */
    private val liveDataHolder = LessonLiveDataHolder()
    /**
     * The instance created here is replaced by a fresh one in initLesson, and callers reach it
     * through getRtcSession, so they always get the current one.
     */
    private var rtcSession: LessonSessionHandler = LessonBizSession(this, liveDataHolder)
    /**
     * Captured when the view model is constructed, not when initLesson runs.
     */
    private val startTimeMillis = System.currentTimeMillis()
    private var schemaExtraParams: Map<String, String> = emptyMap()
    private var shareInfo: AILessonShareInfo = AILessonShareInfo()

    @JvmField
    val replayStore = AILessonReplayStore()

    /**
     * Starts as Inited and is changed only through setRtcServiceStatus, which controllers call via
     * the callbacks object.
     */
    private var rtcServiceStatus: RTCServiceStatus = RTCServiceStatus.Inited

    /**
     * Read from settings once, on first access, and then reused for the life of the view model.
     */
    private val aiLessonConfigLazy: AILessonConfig by lazy {
        loadAILessonConfig()
    }
    /**
     * Started in startLesson, released in onDestroy, and also used to fetch the lesson URL.
     */
    @JvmField
    val lessonService2: LessonFeedbackService = LessonFeedbackService()
    /**
     * The speech controller is a video status callback that forwards every message to the playback
     * store's player session; that store is built on first use.
     */
    private val speechControllerLazy by lazy {
        LessonVideoStatusCallback { message ->
            getPlaybackStore().getPlayerSession().onVideoStatusMessage(message)
        }
    }
    /**
     * The single bridge handed to every controller. Most members delegate back to this view model,
     * so controllers find each other here instead of holding direct references. Asking for a
     * controller through it builds that controller on first use.
     */
    private val controllerCallbacks = object : AILessonControllerCallbacks {
        override fun getAiLessonParams(): AiLessonParams? = getLessonParams2()

        override fun getStartTimeMillis(): Long = this@AILessonViewModel.getStartTimeMillis()

        override fun getScope(): CoroutineScope = viewModelScope

        override fun getPageController(): LessonPageController = this@AILessonViewModel.getPageController()

        override fun getFeedbackService(): LessonFeedbackService = lessonService2

        override fun getSpeechController(): LessonSpeechController = this@AILessonViewModel.getSpeechController()

        override fun getOperationHandler(): LessonOperationHandler = this@AILessonViewModel.getOperationHandler()

        override fun getAILessonConfig(): AILessonConfig = getAILessonConfig2()

        override fun finishLesson() {
            this@AILessonViewModel.finishLesson()
        }

        override fun onLessonStart() {
            this@AILessonViewModel.onLessonStart()
        }

        override fun refreshLesson() {
            getLessonController().refreshLesson()
        }

        override fun getSpeedItem(): LiveTutorSpeedItem? = getSpeedController().getSpeedItem()

        override fun dismissLessonGuide() {
            this@AILessonViewModel.getLessonController().dismissLessonGuide()
        }

        override fun getBusinessState(): LessonBusinessState? = getPlayerBusinessState()

        override fun getRtcServiceStatus(): RTCServiceStatus = this@AILessonViewModel.getRtcServiceStatus()

        // Reports 0 until rtcInfo has been set by a start-call response.
        override fun getRtcCallId(): Long = rtcInfo?.rtcCallId ?: 0L

        override fun onRtcError(error: RTCServiceStatus.Error) {
            this@AILessonViewModel.onRtcError(error)
        }

        override fun releaseLesson() {
            this@AILessonViewModel.releaseLesson()
        }

        override fun sendRtcAction(action: RTCAction) {
            this@AILessonViewModel.getRtcSession().dispatchAction(action)
        }

        override fun getReplayStore(): AILessonReplayStore = replayStore

        override fun onTutorIdChanged(l: Long?) {
            this@AILessonViewModel.onTutorIdChanged(l)
        }

        override fun onRoundChanged(l: Long?) {
            this@AILessonViewModel.onRoundChanged(l)
        }

        override fun getReplayController(): LessonReplayController = this@AILessonViewModel.getReplayController()

        override fun onPartChanged(l: Long?) {
            this@AILessonViewModel.onPartChanged(l)
        }

        override fun getPauseLocation(): AiLessonPauseLocation = this@AILessonViewModel.getPauseLocation()

        override fun getCallStateHandler(): LessonCallStateHandler = this@AILessonViewModel.getCallStateHandler()

        override fun isPlaybackEnabled(): Boolean = this@AILessonViewModel.isPlaybackEnabled()

        override fun setRtcServiceStatus(state: RTCServiceStatus) {
            this@AILessonViewModel.setRtcServiceStatus(state)
        }

        override fun getPlayerSession(): LessonPlayerSession = getPlaybackStore().getPlayerSession()

        override fun getSnapshotProvider(): LessonSnapshotProvider? = snapshotProvider

        override fun getPauseStateController(): LessonPauseStateController =
            this@AILessonViewModel.getPauseStateController()

        override fun getLiveDataHolder(): LessonLiveDataHolder = liveDataHolder

        override fun getRtcCallbacks(): LessonRtcCallbacks = rtcCallbacks

        override fun onRtcConnected(state: RTCServiceStatus.Connected) {
            this@AILessonViewModel.onRtcConnected(state)
        }

        override fun getRtcController(): LessonRtcController = this@AILessonViewModel.getRtcController()

        // rtcInfo is stored before the response is handled, so anything during handling that reads
        // rtcInfo already sees the new call.
        override fun onStartCallResponse(response: StartCallResponse, rtcInfo: RTCInfo) {
            this@AILessonViewModel.rtcInfo = rtcInfo
            this@AILessonViewModel.handleStartCallResponse(response)
        }

        override fun getPauseController(): LessonPauseController = this@AILessonViewModel.getPauseController()

        override fun restartLesson(restartScene: RestartScene) {
            this@AILessonViewModel.restartLesson(restartScene)
        }
    }
    /**
     * Each method asks getRtcSession for the session at call time, so once initLesson swaps the
     * session these callbacks reach the new one.
     */
    @JvmField
    val rtcCallbacks: LessonRtcCallbacks = object : LessonRtcCallbacks {
        override fun canUpdatePageState(): Boolean = getRtcSession().canUpdatePageState()

        override fun getPageState(): LessonRtcStateHolder = getRtcSession().getPageState()

        override fun getLastPageState(): LessonRtcStateHolder = getRtcSession().getLastPageState()

        override fun retry() {
            getRtcSession().retry()
        }

        override fun onError(err: RTCServiceStatus.Error) {
            getRtcSession().onError(err)
        }

        override fun reconnect() {
            getRtcSession().reconnect()
        }
    }
    private val callStateHandlerLazy by lazy {
        LessonCallStateHandler(controllerCallbacks)
    }
    /**
     * Page status changes fan out in two directions: first to the current RTC session, then to
     * this view model's onPageStatusUpdated.
     */
    private val pageStateControllerLazy by lazy {
        LessonPageStateController(
            controllerCallbacks,
            { status -> rtcSession.onPageStatusChanged(status) },
            { status -> onPageStatusUpdated(status) }
        )
    }
    private val replayControllerLazy by lazy {
        LessonReplayController(controllerCallbacks)
    }
    private val pageControllerLazy by lazy {
        LessonPageController(controllerCallbacks)
    }
    private val operationHandlerLazy by lazy {
        LessonOperationHandler(controllerCallbacks)
    }
    private val rtcControllerLazy by lazy {
        LessonRtcController(controllerCallbacks)
    }
    private val playbackStoreLazy by lazy {
        LessonPlaybackStore(controllerCallbacks)
    }
    private val pauseControllerLazy by lazy {
        LessonPauseController(controllerCallbacks)
    }
    private val pauseStateControllerLazy by lazy {
        LessonPauseStateController(controllerCallbacks)
    }
    private val mediaControllerLazy by lazy {
        LessonMediaController(controllerCallbacks)
    }
    private val speedControllerLazy2 by lazy {
        LessonSpeedController(controllerCallbacks)
    }
    private val lessonControllerLazy by lazy {
        LessonController(controllerCallbacks)
    }
    private val rtcErrorControllerLazy by lazy {
        LessonRtcErrorController(controllerCallbacks)
    }
    /**
     * Taken once at construction; the holder is never replaced, so this reference stays valid.
     */
    private val viewStateLiveData = liveDataHolder.getViewState()

    fun getLiveDataHolder(): LessonLiveDataHolder = liveDataHolder

    fun getRtcSession(): LessonSessionHandler = rtcSession

    fun getLessonParams2(): AiLessonParams? = lessonParams

    fun getStartTimeMillis(): Long = startTimeMillis

    fun isInteractQa(): Boolean = isInteractQa

    fun getShareInfo(): AILessonShareInfo = shareInfo

    fun setRtcServiceStatus(status: RTCServiceStatus) {
        rtcServiceStatus = status
    }

    fun getRtcServiceStatus(): RTCServiceStatus = rtcServiceStatus

    fun getPlayerBusinessState(): LessonBusinessState? = getPageStateController().getCurrentBusinessState()

    fun getLastBusinessState(): LessonBusinessState? = getPageStateController().getLastBusinessState()

    fun isPlaybackEnabled(): Boolean = getMediaController().isPlaybackEnabled()

    fun getAILessonConfig2(): AILessonConfig = aiLessonConfigLazy

    fun getSpeechController(): LessonSpeechController = speechControllerLazy

    fun getCallStateHandler(): LessonCallStateHandler = callStateHandlerLazy

    fun getPageStateController(): LessonPageStateController = pageStateControllerLazy

    fun getReplayController(): LessonReplayController = replayControllerLazy

    fun getPageController(): LessonPageController = pageControllerLazy

    fun getOperationHandler(): LessonOperationHandler = operationHandlerLazy

    fun getRtcController(): LessonRtcController = rtcControllerLazy

    fun getPlaybackStore(): LessonPlaybackStore = playbackStoreLazy

    fun getPauseController(): LessonPauseController = pauseControllerLazy

    fun getPauseStateController(): LessonPauseStateController = pauseStateControllerLazy

    fun getMediaController(): LessonMediaController = mediaControllerLazy

    fun getSpeedController(): LessonSpeedController = speedControllerLazy2

    fun getLessonController(): LessonController = lessonControllerLazy

    fun getRtcErrorController(): LessonRtcErrorController = rtcErrorControllerLazy

    /**
     * Combines the ASR text from the page controller with the player's subtitle progress, which
     * falls back to 0 when the player has none yet.
     */
    fun buildSubtitleData(): AILessonSubtitlePopupFragment.SubtitleData {
        return AILessonSubtitlePopupFragment.SubtitleData(
            getPageController().getAsrState().getAsrResult(),
            getPlaybackStore().getPlayerSession().getProgress().getSubtitleProgress() ?: 0L
        )
    }

    fun getSettingsConfig(): AILessonSettingsConfig {
        return getSpeedController().getSettingsConfig()
    }

    fun getViewState(): LiveData<AILessonViewState> = viewStateLiveData

    fun setSnapshotProvider(provider: LessonSnapshotProvider?) {
        snapshotProvider = provider
    }

    /**
     * Invokes the new listener at once with the current index, which may be null, so a late
     * subscriber starts in sync; passing null removes the listener.
     */
    fun setPageIndexListener(listener: ((Int?) -> Unit)?) {
        pageIndexListener = listener
        listener?.invoke(currentPageIndex)
    }

    /**
     * A new session is created first so state from an earlier run is not reused. The entrance type
     * falls back to the AiLessonTab value, and the base init gets 0 and "" for missing ids and
     * enterFrom. startLesson runs last.
     */
    fun initLesson(context: AILessonActivity, model: AILessonSchemeModel?) {
        rtcSession = LessonBizSession(this, liveDataHolder)
        schemaExtraParams = model?.schemaExtraParams ?: emptyMap()
        lessonParams = AiLessonParams().apply {
            aiLessonEntranceType = model?.aiLessonEntranceType ?: AiLessonEntranceType.AiLessonTab.value
            lessonId = model?.lessonId
            lessonStudyId = model?.lessonStudyId
        }
        // Registers a provider rather than a map, so each analytics event rebuilds the params with
        // current values.
        LessonAnalytics.setParamsProvider(getLessonParams())
        initLesson(context, lessonParams?.lessonId ?: 0L, lessonParams?.lessonStudyId ?: 0L, model?.enterFrom ?: "")
        startLesson()
    }

    /**
     * The RTC session is started before the feedback service.
     */
    fun startLesson() {
        getRtcSession().start()
        lessonService2.start()
    }

    fun onRetryClicked() {
        getPauseController().getRetryHandler().retry()
    }

    fun resetLessonController() {
        getLessonController().reset()
    }


    /**
     * Uses lesson id 0 when initLesson has not run; both results come back through the given
     * callbacks.
     */
    fun requestLessonUrl(
        onSuccess: (String) -> Unit,
        onFail: (Throwable) -> Unit
    ) {

        val lessonId = lessonParams?.lessonId ?: 0L
        lessonService2.requestLessonUrl(
            lessonId,
            onSuccess,
            onFail
        )
    }


    /**
     * Updates every lesson field from the response before the session is notified, so session code
     * triggered here sees complete state.
     */
    fun handleStartCallResponse(res: StartCallResponse) {
        LessonLog.log("AILessonViewModel", "[handleStartCallResponse] call info = ${res.liveTutorCallInfo}]")
        callInfo = res.liveTutorCallInfo
        lessonInfo = res.aiLessonInfo
        lessonParams?.apply {
            lessonId = res.aiLessonInfo?.lessonId
            lessonStudyId = res.aiLessonInfo?.lessonStudyId
        }
        shareInfo = buildShareInfo(res.aiLessonInfo)

        //是否融合对话
        isInteractQa = res.aiLessonInfo?.isInteractQa.let {
            if (it == null) {
                false
            } else {
                it
            }
        }
        //初始化视频管理器
        LessonVideoManager.setVideos(res.aiLessonInfo?.videos)
        // put tutor id
        bizId = callInfo?.tutorId ?: 0L
        // 注入bizId
        getPlaybackStore().getPlayerSession().setBizParamsBlock {
            put("biz_id", bizId)
        }
        // The consume flag is true only when the call's consume status equals
        // ConsumeStatus.Consume's value; a missing call info gives false.
        updateStage(
            res.rtcCallId,
            getPlaybackStore().getPlayerSession(),
            callInfo?.consumeStatus == ConsumeStatus.Consume.value
        )
        // A missing AB group is stored as group 0.
        LessonMemoryStateManager.setMemoryGroup(callInfo?.abParams?.liveTutorMemoryGroup ?: 0)

        // Only group 1 changes anything, and only from Unknown. For example, group 1 with Unknown
        // becomes MemoryClose, group 1 with any other state is kept, and group 2 is never touched.
        LessonMemoryStateManager.apply {
            //是实验组1
            val group1 = callInfo?.abParams?.liveTutorMemoryGroup == 1
            if (group1) {
                if (getMemoryState() == MemoryState.Unknown.value) {
                    setMemoryState(MemoryState.MemoryClose.value)
                }
            }
        }
        // Runs last, after params, share info, videos, biz id, stage and memory state are already
        // set.
        getRtcSession().onStartCallResponse(res)
    }

    /**
     * captureCacheView is true only when the page is not yet in the success child state and the
     * business state is Joined. For example, a first join while loading gives true and an
     * enter-success event is logged; a rejoin on a page that already succeeded gives false.
     */
    fun onRtcConnected(connected: RTCServiceStatus.Connected) {
        val captureCacheView = (
            getRtcSession().getPageState() != PageStateViewModel.RefreshStatus.SUCCESS.getPageChildState()
                &&
                connected.businessState is AILessonConnectedStatus.Joined
            )
        getRtcSession().onConnected(connected, captureCacheView)
        // The page switches to the new business state only when the session allows page updates;
        // otherwise the connection is recorded without changing the page.
        if (getRtcSession().canUpdatePageState()) {
            val businessState = connected.businessState
            LessonLog.log("AILessonViewModel", "[updatePageState] from ${getLastBusinessState()} to ${connected.businessState}")
            // 根据明确的RTC状态选择页面
            getPageStateController().updatePageState(businessState)
        }
        if (captureCacheView) {
            LessonAnalytics.logEvent(
                "rtc_enter_success",
                businessState = connected.businessState.toString(),
                errorCode = 0
            )
        }
    }


    /**
     * First applies a PauseContinueButton event with its flag set to false, then lets the call
     * state handler resume using the caller's duration, progress and running flag.
     */
    fun resumeLesson(
        currentDurationInMs: Long,
        lessonProgress: Long?,
        lessonRunningStatus: Boolean
    ) {
        getPauseStateController().applyPauseEvent(
            AILessonPauseEvent(
                false,
                PauseReason.PauseContinueButton
            )
        )
        getCallStateHandler().resume(currentDurationInMs, lessonProgress, lessonRunningStatus)
    }

    fun getPlayStartMsg(): AiLessonPlayStartMsg {
        return getReplayController().getPlayStartMsg()
    }


    fun getCurrentChapterSnapshot(): AILessonReplayStore.ChapterSnapshot? = getReplayController().getCurrentChapterSnapshot()

    fun observeChapterSnapshot(listener: (AILessonReplayStore.ChapterSnapshot) -> Unit): () -> Unit {
        return getReplayController().observeChapterSnapshot(listener)
    }

    fun seekChapter(chapterIndex: Int, autoPlay: Boolean = true) {
        getReplayController().seekChapter(chapterIndex, autoPlay)
    }

    /**
     * Stores the index and notifies the listener, if one is registered.
     */
    fun setCurrentPageIndex(integer: Int?) {
        currentPageIndex = integer
        pageIndexListener?.invoke(currentPageIndex)
    }

    fun onRtcStateChanged(state: LessonRtcStateHolder) {
        getRtcErrorController().onRtcStateChanged(state)
    }

    fun notifyLessonReady() {
        getLessonController().notifyLessonReady()
    }

    fun onRtcError(err: RTCServiceStatus.Error) {
        getRtcErrorController().onRtcError(err)
    }

    /**
     * Returns at once without RTC info. Otherwise it builds a text block with the time, player
     * progress and lesson ids, and opens the dialog only if a debug service is registered.
     */
    fun dumpRtcDebugInfo(context: Context) {
        val info = rtcInfo ?: return
        val sb = StringBuilder()
        sb.append("time: ").append(formatNow(System.currentTimeMillis())).append("\n")
        sb.append("current progress: ").append(getPlaybackStore().getPlayerSession().getProgress()).append("\n")
        sb.append("lesson id: ").append(lessonParams?.lessonId).append("\n")
        sb.append("lesson_study_id: ").append(lessonParams?.lessonStudyId).append("\n")
        ServiceLocator.getService(IRTCDebugService::class)
            ?.openRTCDebugDialog(info, context, sb.toString())
    }

    /**
     * A new formatter is built for each call, with millisecond precision and the device's default
     * locale.
     */
    private fun formatNow(time: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
            .format(Date(time))
    }

    /**
     * The base state is reset before the lesson controller restarts, so the restart begins from
     * cleared state.
     */
    fun restartLesson(restartScene: RestartScene) {
        resetBeforeRestart()
        getLessonController().restart(restartScene)
    }

    fun setAutoSpeedEnabled(enabled: Boolean) = getSpeedController().setAutoSpeedEnabled(enabled)


    fun changeSpeed(speed: LiveTutorSpeedItem, onSpeedChangeDone: (LiveTutorSpeedItem) -> Unit) {
        getSpeedController().changeSpeed(speed, onSpeedChangeDone)
    }

    fun getSpeedItem(): LiveTutorSpeedItem? {
        return getSpeedController().getSpeedItem()
    }

    fun isPausedBy(reason: PauseReason): Boolean {
        return getPauseStateController().isPausedBy(reason)
    }

    fun applyPauseEvent(pauseEvent: AILessonPauseEvent) {
        getPauseStateController().applyPauseEvent(pauseEvent)
    }

    fun clearPauseEvent(event: AILessonPauseEvent) {
        getPauseStateController().clearPauseEvent(event)
    }


    fun sendEvaluation(
        text: String,
        labels: List<EvaluateLabel>,
        showInfoList: List<EvaluateSubmitItem>?
    ) {
        getRtcErrorController().sendEvaluation(
            text,
            labels,
            showInfoList
        )
    }

    /**
     * The order matters: reset call state, apply a PauseContinueButton event with a false flag,
     * pause through the base class, then let the lesson controller continue with the given type.
     */
    fun continueLesson(type: Int) {
        getCallStateHandler().reset()
        getPauseStateController().applyPauseEvent(
            AILessonPauseEvent(
                false,
                PauseReason.PauseContinueButton
            )
        )
        pauseLesson()
        getLessonController().continueLesson(type)
    }

    fun setReloadAndCloseActions(reloadWebview: () -> Unit, closePage: () -> Unit) {
        getRtcErrorController().setReloadAndCloseActions(reloadWebview, closePage)
    }


    fun stopAudio() {
        getMediaController().stopAudio()
    }

    fun seekPlayback(time: Long) {
        getMediaController().seek(time)
    }

    fun setPlaybackPosition(time: Long) {
        getMediaController().setPosition(time)
    }

    fun submitTextQuestion(text: String) {
        getMediaController().submitTextQuestion(text)
    }


    fun setConfirmCallback(callback: ((Boolean) -> Unit)? = null) {
        getLessonController().setConfirmCallback(callback)
    }

    fun sendControlAction(
        action: AiLessonControlAction,
        config: AiLessonButtonConfig,
        recallId: Long?
    ) {
        getMediaController().sendControlAction(action, config, recallId)
    }


    fun resumePlayback() {
        getMediaController().resumePlayback()
    }

    fun pauseAudio() {
        getMediaController().pauseAudio()
    }

    fun submitInteractiveResult(uuid: String, taskId: Long, ttsContent: String, interactiveResult: String) {
        getMediaController().submitInteractiveResult(uuid, taskId, ttsContent, interactiveResult)
    }


    /**
     * Releases the feedback service, stops the player, releases the controllers, and then drops
     * the listener and snapshot references. Each getter builds its controller if it does not exist
     * yet, so release runs on every controller listed here.
     */
    fun onDestroy() {
        lessonService2.release()
        getPlaybackStore().getPlayerSession().stop()
        getPauseController().release()
        getCallStateHandler().release()
        getReplayController().release()
        getPauseStateController().release()
        getMediaController().release()
        getRtcErrorController().release()
        snapshotProvider = null
        pageIndexListener = null
        LessonLog.flush()
    }

    fun dismissLessonGuide() {
        getLessonController().dismissLessonGuide()
    }

    /**
     * Returns a lambda rather than a map, so each call produces a fresh snapshot of speed,
     * foreground state and chapter.
     */
    override fun getLessonParams(): () -> Map<String, Any?> = { buildTrackerParams() }

    /**
     * Starts from the base class params and adds this page's keys on top. speed and current_speed
     * both hold the speed controller's current value, and is_foreground is "0" when the app is in
     * the background and "1" otherwise.
     */
    private fun buildTrackerParams(): Map<String, Any?> {
        val params = super.getLessonParams().invoke().toMutableMap()
        params["sub_page_name"] = "learning_page"
        params["course_id"] = lessonParams?.lessonId
        params["speed"] = getSpeedController().getSpeed()
        params["current_speed"] = getSpeedController().getSpeed()
        params["is_foreground"] = if (ActivityTracker.isInBackground()) "0" else "1"
        // Only non-null chapter values are copied into the tracker params
        getReplayController().getCurrentChapterSnapshot()?.currentChapterTrackerParams()?.forEach { (key, value) ->
            if (value != null) {
                // Skipping nulls means a chapter key with no value leaves any base entry under
                // that key untouched instead of blanking it.
                params[key] = value
            }
        }
        return params
    }

    /**
     * Play progress falls back to 0 when unknown; the chapter number is converted with toInt and
     * stays null when the player has none.
     */
    fun getPauseLocation() = AiLessonPauseLocation(
        getPlaybackStore().getPlayerSession().getProgress().getPlayProgress() ?: 0L,
        getPlaybackStore().getPlayerSession().getProgress().getChapterNo()?.toInt()
    )

    /**
     * Picks the first non-blank cover URL in the order large, middle, small, image. For example, a
     * blank large and a set middle gives middle; all blank or no cover gives "".
     */
    private fun buildShareInfo(info: AiLessonInfo?): AILessonShareInfo {
        val cover = info?.cover
        return AILessonShareInfo(
            title = info?.title ?: "",
            description = info?.subTitle ?: "",
            imageUrl = listOf(
                cover?.largeUrl,
                cover?.middleUrl,
                cover?.smallUrl,
                cover?.imageUrl
            )
                .firstOrNull { !it.isNullOrBlank() }
                .orEmpty()
        )
    }

    /**
     * Fetches the settings object through the settings loader and reads the lesson config from it.
     */
    private fun loadAILessonConfig(): AILessonConfig {
        return SettingsLoader.obtain(AILessonConfigSettings::class.java).getAILessonConfig()
    }
}
