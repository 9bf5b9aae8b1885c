/*
 * Wraps one RtcApi instance for the live tutor screen and forwards its results to a
 * LiveTutorViewModel. initialize creates the API, starts its listener, unmutes it and calls
 * startRtcConnect, which replaces the coroutine scope, launches collectors for service status,
 * actions and debug logs, and then requests a call. Status changes and the start-call response
 * reach the view model held in a field. Most other public methods delegate to rtcApi and do
 * nothing while it is null. finishRtc cancels and clears the scope, retryConnect chains finishRtc
 * and startRtcConnect on the same rtcApi, and release drops the view model.
 */
package com.bytedance.edu.tutor.live.core.service

import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.core.state.LiveTutorConnectedReducer
import com.bytedance.edu.tutor.live.viewmodel.LiveTutorViewModel
import com.bytedance.edu.tutor.rtc.api.RtcApi
import com.bytedance.edu.tutor.rtc.interfaces.PlaybackController
import com.bytedance.edu.tutor.rtc.interfaces.RTCSessionControl
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.widget.LogEntity
import com.valreria.im.internal.util.resumeSafely
import hippo.ai_tutor.api.kotlin.StartCallRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.biz.kotlin.LiveTutorV2Params
import hippo.message.ai_tutor_rtc_protocol.kotlin.FixedAudioMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.FixedAudioType
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveOptionMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.LiveTutorClientControlMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.MixedData
import hippo.message.ai_tutor_rtc_protocol.kotlin.StartControlMsg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import org.json.JSONObject

class LiveRtcService {

    /**
     * Set in initialize and cleared in release; target of status changes and of the start-call
     * response.
     */
    private var viewModel: LiveTutorViewModel? = null
    private var rtcApi: RtcApi? = null
    /**
     * Recreated on each startRtcConnect and cancelled then nulled in finishRtc, which stops every
     * collector launched on it.
     */
    private var scope: CoroutineScope? = null

    /**
     * Returns whatever the API's getLogger gives, typed as a PlaybackController; null before
     * initialize.
     */
    fun getPlaybackController(): PlaybackController? {
        return rtcApi?.getLogger()
    }

    fun getSessionControl(): RTCSessionControl? {
        return rtcApi?.getListener()
    }

    /**
     * These stream getters all return null until initialize has set rtcApi.
     */
    fun getNetworkQualityFlow() = rtcApi?.getControlHandler()?.networkQuality

    fun getSubtitleStreams() = rtcApi?.getControlHandler()?.subtitleStreams

    fun getSubtitles() = rtcApi?.getControlHandler()?.subtitles

    fun getActions() = rtcApi?.getSignalHandler()?.actions

    fun getInteractiveCards() = rtcApi?.getAudioHandler()?.getInteractiveCards()

    fun getSubtitleText() = rtcApi?.getControlHandler()?.subtitleText

    fun getAudioData() = rtcApi?.getControlHandler()?.audioData

    fun getAppId(): Long {
        // Falls back to the constant when the service is missing, has no aid, or the aid is not a
        // valid Long.
        return getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 520947L
    }

    fun getRtcInfo() = rtcApi?.getCallInfo()

    fun initialize(viewModel: LiveTutorViewModel, liveTutorParams: LiveTutorV2Params?) {
        TutorLiveManager.logDebug("init params = $liveTutorParams")
        // False when the service is missing, because null == true is false.
        val isInternal = getService(AppInfoService::class)?.isLocal() == true
        this.viewModel = viewModel
        // The listener is started before the instance is stored in rtcApi.
        val rtcService = RtcApi.create(isInternal).apply {
            getListener().start()
        }
        rtcApi = rtcService
        // Each initialize starts with audio unmuted.
        rtcService.isMuted(false)
        startRtcConnect(rtcService, liveTutorParams)
    }

    fun startRtcConnect(rtcService: RtcApi, liveTutorParams: LiveTutorV2Params?) {
        TutorLiveManager.logDebug("startRtcConnect, params = $liveTutorParams")
        // Cancelling the old scope first keeps a repeated connect from leaving earlier collectors
        // running. With a SupervisorJob, a failing child does not cancel its siblings.
        scope?.cancel()
        scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
        // The reducer config and the status collector are set up before the call is requested.
        initStateFlow(rtcService)
        initActionFlow()
        requestConnectService(liveTutorParams)
        initDebugInfo(rtcService)
    }

    fun isReady(isHistoryLive: Boolean, finishReason: String? = null): Boolean {
        return rtcApi?.isReady(isHistoryLive, finishReason) == true
    }

    private fun initActionFlow() {
        val localScope = scope
        // A null result from safeLaunch is treated as a failed launch, so the error is logged when
        // either the scope is null or the launch fails.
        if (localScope == null || ViewModelUtil.safeLaunch(localScope) {
                // When getActions is null the chain yields null and the coroutine ends at once;
                // actions are only logged here.
                getActions()?.onStart {
                    TutorLiveManager.logDebug("initActionFlow start")
                }?.onCompletion {
                    TutorLiveManager.logDebug("initActionFlow onCompletion")
                }?.collect {
                    TutorLiveManager.logDebug("initActionFlow action: $it")
                }
            } == null) {
            TutorLiveManager.logError("initActionFlow error")
        }
    }

    private fun initDebugInfo(rtcService: RtcApi) {
        val localScope = scope
        if (localScope == null || ViewModelUtil.safeLaunch(localScope) {
                // Each debug log entry is logged at warn level; getRTCLogCallback collects the
                // same getLogs flow separately.
                rtcService.getSignal().getLogs().onStart {
                    TutorLiveManager.logDebug("initDebugInfo start")
                }.onCompletion {
                    TutorLiveManager.logDebug("initDebugInfo onCompletion")
                }.collect {
                    TutorLiveManager.logWarn("initDebugInfo log：$it")
                }
            } == null) {
            TutorLiveManager.logError("initDebugInfo error")
        }
    }

    private fun requestConnectService(liveTutorParams: LiveTutorV2Params?) {
        val rtcService = rtcApi
        val localScope = scope
        // Both the API and a live scope are required; the call is never requested without them.
        if (rtcService == null || localScope == null) {
            TutorLiveManager.logError("requestConnectService error: rtc = $rtcService, scope = $localScope")
            return
        }
        ViewModelUtil.safeLaunch(localScope) {
            TutorLiveManager.logDebug("requestConnectService")
            val trackService = TutorLiveManager.getTutorTrackerService()
            // Records the request in the error tracker with an empty reason and code 0.
            trackService?.trackLiveTutorError("request_start_call", errReason = "", errCode = 0)
            val params = StartCallRequest(
                bizParams = BizParams(
                    bizAppId = getAppId(),
                    bizScenes = BizScenes.RtcLiveTutorProd.value.toLong(),
                    liveTutorV2Params = liveTutorParams
                ),
                ext = emptyMap()
            )
            // The response is logged and handed to the view model if one is still attached.
            rtcService.startCall(params, scope) {
                TutorLiveManager.logDebug("requestConnectService result = ${it.statusInfo.isSuccess()}")
                viewModel?.handleStartCallResponse(it)
            }
        }
    }

    // Suspends until the RTC service reports the start result as (code, message).
    suspend fun startControl(msg: StartControlMsg): Pair<Int, String> {
        // The coroutine resumes only from the API callback; if rtcApi is null no callback runs and
        // the caller stays suspended until cancelled. The logged flag treats a code of 0 as
        // success, and a null message becomes an empty string.
        return suspendCancellableCoroutine<Pair<Int, String>> { cont ->
            rtcApi?.startControl(msg) { success, msg ->
                TutorLiveManager.logError("[callOnStart] success = ${success == 0}")
                cont.resumeSafely(Pair(success, msg.orEmpty()))
            }
        }
    }

    private fun initStateFlow(rtcService: RtcApi) {
        val localScope = scope
        if (localScope != null) {
            // The reducer is installed on the signal handler before its serviceStatus flow is
            // collected.
            rtcService.getSignalHandler().setConfig(LiveTutorConnectedReducer())
            val info = ViewModelUtil.safeLaunch(localScope) {
                rtcService.getSignalHandler().serviceStatus.collect {
                    TutorLiveManager.logDebug("initStateFlow rtcServiceStatus=$it")
                    // Null statuses are skipped; others go to the view model.
                    it?.let { status -> viewModel?.onRtcStatusChanged(status) }
                }
            }
            // A successful launch returns here; a null scope or failed launch falls through to the
            // error log.
            if (info != null) {
                return
            }
        }
        TutorLiveManager.logError("initStateFlow error")
    }

    fun finishRtc(forever: Boolean, callback: (Boolean) -> Unit) {
        // Collectors stop before the call is ended. rtcApi itself is kept, which lets retryConnect
        // reuse it.
        scope?.cancel()
        scope = null
        val rtcService = rtcApi
        if (rtcService == null) {
            TutorLiveManager.logError("finishRtc error: rtcService is null")
            // With no API the callback reports false at once, without an end-of-call attempt.
            callback(false)
            return
        }
        rtcService.onCallEnd(forever, callback)
    }

    fun getRTCLogCallback(onRTCLog: (LogEntity) -> Unit) {
        // Uses the lifecycle owner's scope, so this collector follows the screen lifecycle and is
        // not stopped by finishRtc.
        val localScope = viewModel?.getLifecycleOwner()?.lifecycleScope
        val rtcService = rtcApi
        if (localScope == null || rtcService == null) {
            TutorLiveManager.logError("getRTCLogCallback error lifecycleScope = $localScope, rtc = $rtcService")
            return
        }
        localScope.launch {
            rtcService.getSignal().getLogs().collect {
                // Null log entries are dropped before reaching onRTCLog.
                it?.let(onRTCLog)
            }
        }
    }

    fun setMuted(muted: Boolean) {
        rtcApi?.isMuted(muted)
    }

    fun sendClientControl(msg: LiveTutorClientControlMsg) {
        rtcApi?.sendControlMsg(msg) {
            TutorLiveManager.logDebug("sendClientControl $msg, result = $it")
        }
    }

    fun sendFixedAudio(msg: String?) {
        rtcApi?.sendFixedAudio(
            FixedAudioMsg(
                FixedAudioType.FixedText,
                msg
            )
        ) {
            TutorLiveManager.logDebug("sendClientAudioPlay $msg, result = $it")
        }
    }

    fun restartLiveTutor(callback: (Boolean) -> Unit) {
        rtcApi?.restartLiveTutor(callback = callback)
    }

    fun stopCall() {
        rtcApi?.stopCall()
    }

    fun setAgentName(agentName: String) {
        rtcApi?.setScene(agentName)
    }

    fun retryConnect(params: LiveTutorV2Params?, callback: (Boolean) -> Unit) {
        // Ends the call with forever = true, then on success reconnects with the same API and a
        // fresh scope. callback(true) fires once startRtcConnect returns, before the new call
        // responds.
        finishRtc(true) { success ->
            if (success) {
                TutorLiveManager.logDebug("[retryConnect] success")
                rtcApi?.let {
                    startRtcConnect(it, params)
                }
                callback(true)
            } else {
                TutorLiveManager.logError("[retryConnect] failed")
                callback(false)
            }
        }
    }

    fun sendMessage(content: String, callback: (Boolean) -> Unit) {
        rtcApi?.sendMessage(content, callback)
    }

    fun sendMixedData(content: MixedData, callback: (Boolean) -> Unit) {
        rtcApi?.sendMixedData(content, callback)
    }

    fun submitOption(msg: InteractiveOptionMsg, callback: ((Boolean) -> Unit)?) {
        rtcApi?.getAudioHandler()?.submitOption(msg, callback)
    }

    fun setCardSubmitEnabled(isEnabled: Boolean, callback: (Boolean) -> Unit) {
        rtcApi?.getAudioHandler()?.setCardSubmitEnabled(isEnabled, callback)
    }

    fun setLogListener(block: (JSONObject) -> Unit) {
        rtcApi?.setLogListener(block)
    }

    /**
     * Only viewModel is cleared; later status or call callbacks that go through viewModel?. then
     * do nothing.
     */
    fun release() {
        rtcApi?.release()
        viewModel = null
    }
}
