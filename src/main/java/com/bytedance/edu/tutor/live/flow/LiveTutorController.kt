/*
 * Bundles the page-facing side of a live tutoring RTC session: one controller, built from an RTC
 * service and a view model, holds observable page state, pass-through accessors for the service's
 * streams, and commands forwarded to the service. On construction it parses the scheme into
 * request params and attaches a user setting carrying the speed and, when the experiment checks
 * pass, the memory and interaction mode values. Page code writes state through setters and reads
 * it through read-only views. UI values use LiveData; status, subtitles and indices use replaying
 * shared flows. Listeners registered on the state receive subtitle, idle and close-page callbacks.
 * Actions log through the same state object and report send failures to it as tips, so it is the
 * shared sink for the whole controller.
 */
package com.bytedance.edu.tutor.live.flow

import android.content.res.Configuration
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.edu.tutor.framework.base.vm.PageStateViewModel
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.core.service.LiveRtcService
import com.bytedance.edu.tutor.live.fragment.LiveTutorInteractiveShowType
import com.bytedance.edu.tutor.live.util.LiveTutorStorage
import com.bytedance.edu.tutor.live.view.LiveTutorVoiceViewV2
import com.bytedance.edu.tutor.live.viewmodel.LiveTutorViewModel
import com.bytedance.edu.tutor.live_tutor.LiveTutorPauseEvent
import com.bytedance.edu.tutor.roma.LiveTutorSchemeModel
import com.bytedance.edu.tutor.rtc.api.RTCBusinessState
import com.bytedance.edu.tutor.rtc.api.RTCServiceStatus
import com.bytedance.edu.tutor.settings.LiveTutorConfig
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import com.bytedance.edu.tutor.settings.SpeedPair
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.guix.widget.LogEntity
import com.edu.tutor.guix.widget.LogStatus
import hippo.api.ai_tutor.biz.kotlin.LiveTutorV2Params
import hippo.api.ai_tutor.biz.kotlin.UserSetting
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlAction
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlReason
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveOptionMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveOptionStatus
import hippo.message.ai_tutor_rtc_protocol.kotlin.LiveTutorClientControlMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.MixedData
import hippo.message.ai_tutor_rtc_protocol.kotlin.PauseLocation
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * LiveTutorController exposes three parts
 * 1. State: observable view data for Fragment, Activity, Views
 * 2. RtcFlows: the flows emitted from RTC service
 * 3. Actions: calls into the RTC service
 */
class LiveTutorController(
    /**
     * immutable - after instantiated
     */
    val rtcService: LiveRtcService,
    val viewModel: LiveTutorViewModel,
    scheme: String?,
    currentSpeed: SpeedPair
) {

    /**
     * Filled once by the init block from the scheme, and stays null when the scheme yields no
     * params. It must be declared above init because property initializers and init blocks run top
     * to bottom; a `= null` placed after init would wipe the parsed value.
     */
    var params: LiveTutorV2Params? = null

    /**
     * Settings are fetched on the first read of config and then cached for the controller's
     * lifetime; NONE means no lock guards that first read.
     */
    private val configLazy = lazy(LazyThreadSafetyMode.NONE) {
        SettingsManager.getSettings(LiveTutorConfigSettings::class.java).getLiveTutorConfig()
    }
    val config: LiveTutorConfig
        get() = configLazy.value

    /**
     * Runs after params and configLazy are set up but before the inner objects at the end of the
     * class exist, so applyUserSetting may touch only params and static storage, never state or
     * actions.
     */
    init {
        applyUserSetting(scheme, currentSpeed)
    }

    inner class LiveTutorState {

        /**
         * replay = 1 keeps the latest log entry, so a collector that starts late still sees it.
         */
        private val logChannel = MutableSharedFlow<LogEntity>(replay = 1)
        val logs: SharedFlow<LogEntity> = logChannel

        /**
         * Starts unpaused, so isPaused reads false before any pause event is set.
         */
        private val pauseEventLive = MutableLiveData(LiveTutorPauseEvent(false))
        val pauseEvents: LiveData<LiveTutorPauseEvent> = pauseEventLive

        private val pauseReasonLive = MutableLiveData<ControlReason?>()
        val pauseReasons: LiveData<ControlReason?> = pauseReasonLive

        private val subtitleChannel = MutableSharedFlow<String?>(replay = 1)
        val subtitles: SharedFlow<String?> = subtitleChannel

        private val continueLive = MutableLiveData<Unit>()
        val continues: LiveData<Unit> = continueLive

        private val tipsLive = MutableLiveData<String>()
        val tips: LiveData<String> = tipsLive

        private val micLive = MutableLiveData<Boolean>()
        val micEnabled: LiveData<Boolean> = micLive

        private val rtcStatusChannel = MutableSharedFlow<RTCServiceStatus>(replay = 1)
        val rtcStatus: SharedFlow<RTCServiceStatus> = rtcStatusChannel

        /**
         * replay = 2 keeps the two most recent connection states. The last one is the active
         * connection, and the one before it is what getFallbackRtcConnection returns.
         */
        private val rtcConnectionChannel = MutableSharedFlow<RTCBusinessState>(replay = 2)
        val rtcConnections: SharedFlow<RTCBusinessState> = rtcConnectionChannel

        /**
         * An insertion-ordered set, so adding the same listener twice keeps one entry and
         * notifications go out in registration order.
         */
        private val listeners = mutableSetOf<LiveTutorListener>()

        /**
         * The initial value is read from storage once, when the state object is built; later
         * changes come only through setAutoContinue.
         */
        private val autoContinueLive = MutableLiveData(LiveTutorStorage.getSubtitleEnabled())
        val autoContinue: LiveData<Boolean> = autoContinueLive

        private val inputModeLive = MutableLiveData<LiveTutorVoiceViewV2.InputMode>()
        val inputMode: LiveData<LiveTutorVoiceViewV2.InputMode> = inputModeLive

        private val textLive = MutableLiveData<String>()
        val text: LiveData<String> = textLive

        private val networkLive = MutableLiveData<Pair<Boolean, Boolean>>()
        val networkState: LiveData<Pair<Boolean, Boolean>> = networkLive

        private val memoryLive = MutableLiveData<Pair<Boolean, Boolean>>()
        val memoryState: LiveData<Pair<Boolean, Boolean>> = memoryLive

        private val configLive = MutableLiveData<Configuration>()
        val config: LiveData<Configuration> = configLive

        private val interactiveShowChannel = MutableSharedFlow<LiveTutorInteractiveShowType>(replay = 1)
        val interactiveShow: SharedFlow<LiveTutorInteractiveShowType> = interactiveShowChannel

        private val indexChannel = MutableSharedFlow<Int>(replay = 1)
        val index: SharedFlow<Int> = indexChannel

        private val hintLive = MutableLiveData<String>()
        val hints: LiveData<String> = hintLive

        private val progressLive = MutableLiveData<Int?>()
        val progress: LiveData<Int?> = progressLive

        /**
         * Each log goes to two sinks: the replayed log flow for on-page display and the
         * TutorLiveManager logger, with the tag wrapped in brackets ahead of the message.
         */
        fun logError(tag: String, msg: String) {
            logChannel.tryEmit(LogEntity(tag = tag, msg = msg, status = LogStatus.Error))
            TutorLiveManager.logError("[$tag] $msg")
        }

        fun logInfo(tag: String, msg: String) {
            logChannel.tryEmit(LogEntity(tag = tag, msg = msg))
            TutorLiveManager.logInfo("[$tag] $msg")
        }

        /**
         * The page entry carries no status here, unlike logError, while the external copy goes to
         * the warn level.
         */
        fun logWarning(tag: String, msg: String) {
            logChannel.tryEmit(LogEntity(tag = tag, msg = msg))
            TutorLiveManager.logWarn("[$tag] $msg")
        }

        /**
         * Uses setValue, so it must run on the main thread; isPaused sees the new value
         * immediately.
         */
        fun setPauseEvent(pauseEvent: LiveTutorPauseEvent) {
            pauseEventLive.value = pauseEvent
        }

        /**
         * A missing event counts as not paused.
         */
        fun isPaused(): Boolean {
            return pauseEvents.value?.pauseStatus ?: false
        }

        /**
         * The default is evaluated at call time, so calling with no argument republishes the
         * current pause event's reason, or null. postValue allows any thread, but observers see
         * the value only after the main thread dispatches it.
         */
        fun setPauseReason(reason: ControlReason? = pauseEvents.value?.pauseReason) {
            pauseReasonLive.postValue(reason)
        }

        /**
         * tryEmit never suspends, so this works outside coroutines; null is a valid subtitle and
         * replaces the replayed value.
         */
        fun emitSubtitle(s: String?) {
            subtitleChannel.tryEmit(s)
        }

        /**
         * Unit carries no data; observers react to the delivery itself. Several posts made before
         * the main thread runs are merged into one delivery, as with any postValue.
         */
        fun emitContinue() {
            continueLive.postValue(Unit)
        }

        fun postTip(s: String?) {
            tipsLive.postValue(s)
        }

        fun postMicEnabled(b: Boolean) {
            micLive.postValue(b)
        }

        /**
         * Delegates to the view model so page code reads refresh status through the same state
         * object.
         */
        fun getRefreshStatus (): LiveData<PageStateViewModel.RefreshStatus> {
            return viewModel.refreshStatus
        }

        fun getRtcStatus(): RTCServiceStatus? {
            // Null until the first setRtcStatus, because the replay cache is empty until then.
            return rtcStatus.replayCache.lastOrNull()
        }

        /**
         * Returns a connection only while the service is Connected and the page has taken a
         * connection state; before the first status, or while the page still loads, it is null.
         */
        fun getActiveRtcConnection(): RTCBusinessState? {
            return when (rtcStatus.replayCache.lastOrNull()) {
                is RTCServiceStatus.Connected -> {
                    rtcConnections.replayCache.lastOrNull()
                }
                else -> null
            }
        }

        /**
         * Example: after setRtcConnection(A) then setRtcConnection(B) while Connected, the replay
         * cache is [A, B], so the active connection is B and this returns A. With only one state
         * emitted so far, it returns null.
         */
        fun getFallbackRtcConnection(): RTCBusinessState? {
            return when (rtcStatus.replayCache.lastOrNull()) {
                is RTCServiceStatus.Connected -> {
                    if (rtcConnections.replayCache.size > 1) rtcConnections.replayCache.first() else null
                }
                else -> null
            }
        }

        /**
         * Each emission enters the two-slot replay cache read by the active and fallback getters.
         */
        fun setRtcConnection(state: RTCBusinessState) {
            rtcConnectionChannel.tryEmit(state)
        }

        fun setRtcStatus(state: RTCServiceStatus) {
            rtcStatusChannel.tryEmit(state)
        }

        fun addListener(listener: LiveTutorListener) {
            listeners.add(listener)
        }

        fun removeListener(listener: LiveTutorListener?) {
            listeners.remove(listener)
        }

        /**
         * Listeners are called synchronously on the caller's thread, in registration order.
         */
        fun notifySubtitle(subtitle: String, chunk: String) {
            listeners.forEach {
                it.onSubtitle(subtitle, chunk)
            }
        }

        fun notifyIdle() {
            listeners.forEach {
                it.onIdle()
            }
        }

        fun notifyClosePage() {
            listeners.forEach {
                it.onClosePage()
            }
        }

        fun setAutoContinue(b: Boolean) {
            autoContinueLive.value = b
        }

        /**
         * A missing value counts as off.
         */
        fun isAutoContinue(): Boolean {
            return autoContinue.value ?: false
        }

        fun setInputMode(inputMode: LiveTutorVoiceViewV2.InputMode) {
            inputModeLive.value = inputMode
        }

        fun setText(text: String) {
            textLive.value = text
        }

        /**
         * Pair order is first isNetwork, then isAvailable; observers must destructure in that
         * order.
         */
        fun setNetworkState(isNetwork: Boolean, isAvailable: Boolean) {
            networkLive.value = isNetwork to isAvailable
        }

        /**
         * Pair order is first isSuccess, then isOn.
         */
        fun setMemoryState(isSuccess: Boolean, isOn: Boolean) {
            memoryLive.value = isSuccess to isOn
        }

        fun setConfig(config: Configuration) {
            configLive.value = config
        }

        fun setInteractiveShowType(type: LiveTutorInteractiveShowType) {
            interactiveShowChannel.tryEmit(type)
        }

        fun setIndex(i: Int) {
            indexChannel.tryEmit(i)
        }

        fun setHint(s: String?) {
            hintLive.value = s
        }

        /**
         * Uses postValue, so it can be called off the main thread; null is passed through as a
         * value.
         */
        fun setProgress(progress: Int?) {
            progressLive.postValue(progress)
        }

        fun clearListeners() {
            listeners.clear()
        }
    }

    /**
     * Each property is a getter, so every read asks rtcService for its flow again instead of
     * caching one instance.
     */
    inner class RtcFlows {
        val actionFlow
            get() = rtcService.getActions()
        val textFlow
            get() = rtcService.getSubtitleText()

        val subtitleMsgFlow
            get() = rtcService.getSubtitles()

        val subtitleStreamFlow
            get() = rtcService.getSubtitleStreams()

        val interactiveCardFlow
            get() = rtcService.getInteractiveCards()

        val networkQualityFlow
            get() = rtcService.getNetworkQualityFlow()

        val audioFlow
            get() = rtcService.getAudioData()
    }

    inner class LiveTutorActions {
        /**
         * Logs the timeout locally first, then tells the service through a WaitTimeout client
         * control message.
         */
        fun sendWaitTimeout() {
            state.logInfo("longWaitingTimeOut", "long time waiting, auto continue")
            rtcService.sendClientControl(
                LiveTutorClientControlMsg(clientControl = ControlAction.WaitTimeout)
            )
        }

        fun sendLocalTips(tips: String?) {
            state.logInfo("sendLocalTips", "tips = $tips")
            rtcService.sendFixedAudio(tips)
        }

        /**
         * If the service has no playback controller, nothing happens and the callback is never
         * invoked; the same holds for every playback method below.
         */
        fun pauseForReason(controlReason: ControlReason, callback: ((Boolean) -> Unit)?) {
            rtcService.getPlaybackController()?.control(controlReason, callback)
        }

        fun pauseWithCallback(pauseLocation: PauseLocation, controlReason: ControlReason, callback: ((Boolean) -> Unit)?) {
            rtcService.getPlaybackController()?.pause(pauseLocation, controlReason, callback)
        }

        /**
         * Forwarded as a TTS speed change at the given pause location, with the callback passed by
         * name.
         */
        fun pauseAtTime(speed: Double, pauseLocation: PauseLocation, callback: ((Boolean) -> Unit)?) {
            rtcService.getPlaybackController()?.modifyTTSSpeed(speed, pauseLocation, callback = callback)
        }

        /**
         * The flag is handed to setMuted unchanged.
         */
        fun setMicEnabled(enabled: Boolean) {
            rtcService.setMuted(enabled)
        }

        /**
         * The result is only logged; the memory LiveData is not updated here and must be set
         * separately through setMemoryState.
         */
        fun setMemoryStatus(isOn: Boolean) {
            rtcService.setCardSubmitEnabled(isOn) { isSuccess ->
                TutorLiveManager.logInfo("updateMemoryStatus isOn: $isOn, isSuccess: $isSuccess")
            }
        }

        /**
         * Success is silent. On failure the error is logged and a tip is posted to state.tips,
         * which works from the callback's thread because postTip uses postValue.
         */
        fun sendUserText(content: String) {
            rtcService.sendMessage(content) { isSuccess ->
                if (!isSuccess) {
                    state.logError("onUserTextSend", "sendUserInputContent failed")
                    state.postTip("发送失败")
                }
            }
        }

        /**
         * Same failure handling as sendUserText, with a longer tip and the same log tag.
         */
        fun sendMixedData(content: MixedData) {
            rtcService.sendMixedData(content) { isSuccess ->
                if (!isSuccess) {
                    state.logError("onUserTextSend", "sendUserInputContent failed")
                    state.postTip("发送失败，请稍后重试")
                }
            }
        }

        /**
         * Forwards to the playback controller's resume, passing both callbacks.
         */
        fun pauseWithUuid(uuid: String, pauseLocation: PauseLocation, callback: ((Boolean) -> Unit)?, errorCallback: ((Boolean) -> Unit)?) {
            rtcService.getPlaybackController()?.resume(uuid, pauseLocation, callback, errorCallback)
        }

        /**
         * The start result is only logged, so the caller gets no feedback; use
         * notifyUuidStateWithCallback when the outcome matters.
         */
        fun notifyUuidState(uuid: String, businessState: RTCBusinessState?) {
            rtcService.getPlaybackController()?.start(uuid, businessState) {
                TutorLiveManager.logInfo("[onUserAsrCancel] cancel asr $it")
            }
        }

        fun notifyUuidStateWithCallback(uuid: String, businessState: RTCBusinessState?, callback: (Boolean, String) -> Unit) {
            rtcService.getPlaybackController()?.startWithCallback(uuid, businessState, callback)
        }

        /**
         * A null status is sent as 0; otherwise its numeric value is widened to Long.
         */
        fun sendInteractiveOption(optionText: String, status: InteractiveOptionStatus?) {
            val msg = InteractiveOptionMsg(
                optionText = optionText,
                optionStatus = status?.value?.toLong() ?: 0L
            )
            rtcService.submitOption(msg) { isSuccess ->
                TutorLiveManager.logWarn("sendInteractiveOption msg:$msg, success:$isSuccess.")
            }
        }

        fun sendControlMsg(msg: LiveTutorClientControlMsg) {
            rtcService.sendClientControl(msg)
        }

        /**
         * Stops the current call on the service.
         */
        fun resetRtc() {
            rtcService.stopCall()
        }

        fun selectAgent(agentName: String) {
            rtcService.setAgentName(agentName)
        }
    }

    /**
     * Records each agent that closes into the page's log.
     */
    inner class AgentSwitchRecorder {
        fun recordAgent(agentName: String) {
            state.logInfo("AgentSwitchRecorder", "agent closed: $agentName")
        }
    }

    /**
     * These objects are created after the init block. They reach state only inside method bodies,
     * so building them before state is fine as long as none of their methods runs during
     * construction.
     */
    val agentSwitchRecorder = AgentSwitchRecorder()
    val rtcFlows = RtcFlows()
    val actions = LiveTutorActions()
    val state = LiveTutorState()

    private fun applyUserSetting(scheme: String?, pair: SpeedPair) {
        // When the scheme yields no params, the apply block is skipped and params ends up null.
        val descriptor = LiveTutorSchemeModel.getLiveTutorParams(scheme)
        descriptor?.apply {
            val memoryState = if (LiveTutorStorage.isInMemoryExpGroup()) {
                LiveTutorStorage.getMemoryState()
            } else {
                null
            }

            // the stored interaction mode is only sent when the interaction mode experiment is hit
            val interactionMode = if (getService<FeatureLibraService>()?.isLiveTutorHitInteractionModeExp() == true) {
                LiveTutorStorage.getInteractionMode()
            } else {
                null
            }

            // Replaces any userSetting the parsed params carried. ttsSpeed always comes from the
            // passed speed pair, while the two optional fields stay null when their experiment
            // checks fail.
            userSetting = UserSetting(
                ttsSpeed = pair.speed.toDouble(),
                memoryStatus = memoryState,
                interactionMode = interactionMode,
            )
        }

        params = descriptor
    }


    /**
     * Delegates to state and drops every registered listener; later notify calls reach no one
     * until listeners are added again.
     */
    fun clearListeners() {
        state.clearListeners()
    }

    // this allows user of [LiveTutorController] to react to subtitle and idle events
    interface LiveTutorListener {
        fun onSubtitle(subtitle: String, chunk: String)
        fun onIdle()
        /**
         * The default body is empty, so implementers override it only when they handle page close.
         */
        fun onClosePage() {}
    }
}
