/*
 * Manages one real-time call session, from the start API request through engine creation, room
 * joining, protocol signalling and teardown. startCall fetches credentials, stores the room, app,
 * bot and call ids, then creates the engine and joins the room on a dedicated handler thread. Each
 * send method wraps a protocol message in a Signal and reports the acknowledgement through a
 * callback, and some also dispatch an RTCAction to the state handler. The ids set by startCall are
 * read later by getCallInfo and the speak methods. Ending or releasing the call leaves the room
 * and destroys the engine on the RTC thread before resetting the handlers.
 */
package com.bytedance.edu.tutor.rtc

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.bytedance.edu.tutor.framework.base.vm.withApiCall
import com.bytedance.edu.tutor.rtc.api.RTCAction
import com.bytedance.edu.tutor.rtc.api.RTCErrorCode
import com.bytedance.edu.tutor.rtc.api.RTCException
import com.bytedance.edu.tutor.rtc.api.RTCInfo
import com.bytedance.edu.tutor.rtc.api.RtcApi
import com.bytedance.edu.tutor.rtc.handler.InnerStateListener
import com.bytedance.edu.tutor.rtc.handler.InteractiveHandler
import com.bytedance.edu.tutor.rtc.handler.RTCEngineEventHandler
import com.bytedance.edu.tutor.rtc.handler.RTCMonitor
import com.bytedance.edu.tutor.rtc.handler.RTCStateManager
import com.bytedance.edu.tutor.rtc.handler.RTCStreamHandler
import com.bytedance.edu.tutor.rtc.handler.RtcLogger
import com.bytedance.edu.tutor.rtc.handler.RtcMessageHandler
import com.bytedance.edu.tutor.rtc.handler.RtcRoomEventHandler
import com.bytedance.edu.tutor.rtc.handler.SpeechInputHandler
import com.bytedance.edu.tutor.rtc.interfaces.InteractiveMessageProvider
import com.bytedance.edu.tutor.rtc.interfaces.LogStreamProvider
import com.bytedance.edu.tutor.rtc.interfaces.PlaybackController
import com.bytedance.edu.tutor.rtc.interfaces.RTCCallback
import com.bytedance.edu.tutor.rtc.interfaces.RTCServiceController
import com.bytedance.edu.tutor.rtc.interfaces.RTCSessionControl
import com.bytedance.edu.tutor.rtc.interfaces.RTCStreamProvider
import com.bytedance.edu.tutor.rtc.interfaces.SignalSender
import com.bytedance.edu.tutor.rtc.a.DelayedCallback
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.rpc.RpcException
import com.valreria.audio.helper.AudioExecutors
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.StartCallRequest
import hippo.ai_tutor.api.kotlin.StartCallResponse
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlAction
import hippo.message.ai_tutor_rtc_protocol.kotlin.DataType
import hippo.message.ai_tutor_rtc_protocol.kotlin.EndCallMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.FixedAudioMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.LiveTutorClientControlMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.MixedData
import hippo.message.ai_tutor_rtc_protocol.kotlin.Signal
import hippo.message.ai_tutor_rtc_protocol.kotlin.SignalType
import hippo.message.ai_tutor_rtc_protocol.kotlin.StartControlMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.UploadDataMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.UserExitAgentMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.UserInterruptMsg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.android.asCoroutineDispatcher
import org.json.JSONObject

// 一个rtc会话的管理器，用于管理engine自身生命周期
class TutorRtcServiceImpl(debug: Boolean = false) : RtcApi {

    /**
     * Fallback scope for startCall when the caller passes none; SupervisorJob keeps one failed
     * child from cancelling the rest, and release cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Main-looper handler used by postReplayResult; release removes everything still queued on it.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Each helper is built lazily with this service as its owner, so it is created on first
     * access; the get methods below expose them through interface casts.
     */
    val stateHandler by lazy { RTCEngineEventHandler(this) }
    val audioHandler2 by lazy { RtcRoomEventHandler(this) }
    val roomHandler by lazy { RTCStateManager(this) }

    val agentHandler by lazy { RtcMessageHandler(this) }
    val timelineHandler by lazy { RTCStreamHandler(this) }
    internal val monitor by lazy { RTCMonitor(this) }
    val logger2 by lazy { RtcLogger(this) }
    internal val eventHandler by lazy { SpeechInputHandler(this) }
    private val bridgeHandler by lazy { InnerStateListener(this) }
    val signalHandler2 by lazy { InteractiveHandler(this) }

    /**
     * Null until startControl runs; getCallInfo reports it as is.
     */
    var tutorId: Long? = null
    /**
     * Set true as soon as the start API returns while the scope is still active, which happens
     * before the status code is checked.
     */
    var isConnected = false

    /**
     * Started at construction; engine create, join, leave and destroy all run on its looper, and
     * release quits it last.
     */
    private val handlerThread = HandlerThread("RTCManager").apply { start() }
    val rtcHandler = Handler(handlerThread.looper)
    /**
     * Dispatcher bound to rtcHandler, so withContext blocks in startCall and rtcHandler.post tasks
     * run one after another on the same thread.
     */
    val rtcScope = CoroutineScope(
        rtcHandler.asCoroutineDispatcher() + SupervisorJob()
    )

    /**
     * The cast throws ClassCastException at call time if the helper does not implement
     * SignalSender; the same holds for the other getters.
     */
    override fun getSignalSender() = agentHandler as SignalSender

    // 真正实现方法

    var bizScenes: Long = 0

    /**
     * Empty or 0 until startCall gets a successful response; nothing resets them afterwards.
     */
    var botRtcUserId = ""
    var rtcRoomId = ""
    var rtcAppId = ""
    var rtcCallId = 0L

    /**
     * Starts the call: sends the request, checks the status, stores the ids, hands the response to
     * the caller, then builds the engine and joins the room; any failure is routed to
     * handleConnectError.
     */
    override fun startCall(
        startCallRequest: StartCallRequest,
        scope: CoroutineScope?,
        callback: ((StartCallResponse) -> Unit)?
    ) {
        // The listener is initialised and StartConnect is dispatched before the network call, so
        // state observers see the connecting state even if the request then fails.
        monitor.reportScene("rtc_core_api_start")
        bridgeHandler.initStateListener()
        logger2.logInfo("TutorRTCServiceImpl", "开始连接RTC服务")
        bizScenes = startCallRequest.bizParams.bizScenes
        roomHandler.dispatchAction(RTCAction.StartConnect)
        // The caller's scope wins; its cancellation is checked after the blocking request returns.
        val callScope = scope ?: this.scope
        callScope.withApiCall {
            apiCall {
                logger2.logInfo("TutorRTCServiceImpl", "正式请求/hippo/ai_tutor/v1/realtime_call/start")
                // Blocking request inside apiCall; anything thrown here, or later in this block,
                // ends up in onError.
                val response = BrisaBexApiService.startRealtimeCallSync(startCallRequest)

                // If the scope was cancelled during the request, the block returns quietly: no
                // callback, no engine and no error action.
                if (!callScope.isActive) {
                    logger2.logError("TutorRTCServiceImpl", "connect2RTCService 协程已取消")
                    return@apiCall
                }

                isConnected = true

                // A nonzero status is turned into an RpcException, so it follows the same failure
                // path as a transport error.
                if (response.statusInfo.statusCode != 0) {
                    throw RpcException.fromNew(
                        response.statusInfo.statusCode, response.statusInfo.statusMsg
                    ).build()
                }
                monitor.reportScene("rtc_core_api_success")
                logger2.logInfo(
                    "TutorRTCServiceImpl", "接口请求成功 $response",
                    success = true
                )
                // The token is only passed to joinRoom and is not kept on the service.
                val token = response.rtcToken
                botRtcUserId = response.botRtcUserId
                rtcRoomId = response.rtcRoomId
                rtcAppId = response.rtcAppId
                rtcCallId = response.rtcCallId
                // The caller is notified before the engine exists, on the thread running apiCall,
                // so a later engine or join failure still reaches handleConnectError after the
                // caller saw success.
                callback?.invoke(response)

                logger2.logInfo(
                    "TutorRTCServiceImpl",
                    "开始创建RTC引擎 appId = $rtcAppId 是否测试环境 ${response.isTest}"
                )
                // 创建引擎
                withContext(rtcScope.coroutineContext) {
                    // Runs on the RTC thread; exceptions from createEngine or joinRoom, such as
                    // RTCException, propagate back out of withContext into onError.
                    RTCManager.createEngine(
                        stateHandler,
                        rtcAppId,
                        response.isTest
                    )
                    monitor.reportScene("rtc_core_engine_created")
                    logger2.logInfo("TutorRTCServiceImpl", "加入房间中... roomId = $rtcRoomId")
                    // 加入频道
                    RTCManager.joinRoom(
                        rtcRoomId,
                        token,
                        audioHandler2
                    )
                }
            }
            onError {
                handleConnectError(it)
            }
        }
    }

    /**
     * Maps a connection failure to a monitor report and a ConnectFail action. For example, an
     * RTCException with JOIN_ROOM is reported as RTC_JOIN_ROOM_ERROR and dispatched as
     * ConnectFail(RTC_OTHER_ERROR, e.errorCode.code, message).
     */
    fun handleConnectError(e: Throwable) {
        when (e) {
            is RpcException -> {
                monitor.reportFinish(
                    false,
                    RTCMonitor.Companion.ErrorType.REALTIME_START_API_ERROR, e.message
                )
                logger2.logError("TutorRTCServiceImpl", "接口请求失败 ${e.code} ${e.message}")

                roomHandler.dispatchAction(
                    RTCAction.ConnectFail(
                        RTCMonitor.Companion.BusinessErrorType.RTC_START_CALL_ERROR.value,
                        e.code, e.message
                    )
                )
            }

            is RTCException -> {
                // Only CREATE_ENGINE and JOIN_ROOM get specific monitor types; any other RTC error
                // code is reported as UNKNOWN.
                val type = when (e.errorCode) {
                    RTCErrorCode.CREATE_ENGINE -> RTCMonitor.Companion.ErrorType.CREATE_ENGINE_FAIL
                    RTCErrorCode.JOIN_ROOM -> RTCMonitor.Companion.ErrorType.RTC_JOIN_ROOM_ERROR
                    else -> RTCMonitor.Companion.ErrorType.UNKNOWN
                }
                monitor.reportFinish(false, type, e.message)
                logger2.logError(
                    "TutorRTCServiceImpl",
                    "RTC内部错误 ${e.errorCode} ${e.message}"
                )

                roomHandler.dispatchAction(
                    RTCAction.ConnectFail(
                        RTCMonitor.Companion.BusinessErrorType.RTC_OTHER_ERROR.value,
                        e.errorCode.code, e.message
                    )
                )
            }

            else -> {
                // Any other throwable sends no monitor report, only a ConnectFail with the fixed
                // code -1234 and the exception message.
                roomHandler.dispatchAction(
                    RTCAction.ConnectFail(
                        RTCMonitor.Companion.BusinessErrorType.RTC_OTHER_ERROR.value,
                        -1234, e.message
                    )
                )
            }
        }
    }

    /**
     * The getters expose helpers by cast; go by the cast target, not the getter name, when
     * following which helper answers.
     */
    override fun getSignalHandler() = roomHandler as RTCServiceController

    override fun getControlHandler() = timelineHandler as RTCStreamProvider

    override fun getSignal() = logger2 as LogStreamProvider

    override fun getListener() = monitor as RTCSessionControl

    override fun getLogger() = eventHandler as PlaybackController

    override fun getAudioHandler() = signalHandler2 as InteractiveMessageProvider

    /**
     * tutorId is stored before sending, so getCallInfo shows it even if the StartControl signal
     * later fails.
     */
    override fun startControl(msg: StartControlMsg, callback: (Int, String?) -> Unit) {
        tutorId = msg.tutorId
        ALog.i(TAG, "onCallStart start ${msg.tutorId}")
        monitor.reportScene("live_tutor_start_control")
        getSignalSender().sendSignalAsync(
            Signal(
                type = SignalType.StartControl,
                startControlMsg = msg,
            ),
            object : RTCCallback<Long> {
                override fun onSuccess(data: Long) {
                    ALog.i(TAG, "onCallStart onSuccess data = $data")
                    // Success is reported as code 0 with a null message; on failure the sender's
                    // code and message are passed through unchanged.
                    callback(0, null)
                }

                override fun onError(code: Int, msg: String) {
                    ALog.e(TAG, "onCallStart onFail error = $code msg = $msg")
                    callback(code, msg)
                }
            }
        )
    }

    val debug: Boolean = debug

    /**
     * UserExit is always dispatched first. With force, no EndCall signal is sent and teardown
     * starts at once. Otherwise teardown waits for the EndCall acknowledgement, and on failure the
     * engine and room are left as they are.
     */
    override fun onCallEnd(force: Boolean, callback: (Boolean) -> Unit) {
        getSignalHandler().dispatchAction(
            RTCAction.UserExit
        )
        if (force) {
            logger2.logError(TAG, "onCallEnd force")
            // Leave, destroy and release run in this order on the RTC thread, after any engine
            // work already queued there.
            rtcHandler.post {
                RTCManager.leaveRoom()
                RTCManager.destroyEngine()
                releaseAudioResources()
                // The caller's callback is posted to the audio helper's main handler, not called
                // on the RTC thread.
                AudioExecutors.mainHandler.post {
                    callback(true)
                }
            }
        } else {
            logger2.logInfo(TAG, "onCallEnd normal")
            getSignalSender().sendSignalAsync(
                Signal(
                    type = SignalType.EndCall,
                    endCallMsg = EndCallMsg("end call"),
                ),
                object : RTCCallback<Long> {
                    override fun onSuccess(data: Long) {
                        logger2.logInfo(TAG, "onCallEnd normal success")
                        rtcHandler.post {
                            RTCManager.leaveRoom()
                            RTCManager.destroyEngine()
                            releaseAudioResources()
                            AudioExecutors.mainHandler.post {
                                callback(true)
                            }
                        }
                    }

                    override fun onError(code: Int, msg: String) {
                        logger2.logInfo(TAG, "onCallEnd normal fail $code, $msg")
                        // Called directly on whichever thread delivers the sender's error, unlike
                        // the success path.
                        callback(false)
                    }
                }
            )
        }
    }

    /**
     * Resets every helper after the engine is gone; it is only called from the teardown tasks on
     * the RTC thread.
     */
    fun releaseAudioResources() {
        stateHandler.unregister()
        audioHandler2.destroy()
        roomHandler.detach()
        agentHandler.reset()
        timelineHandler.resetFlows()
        monitor.release()
        logger2.stop()
    }

    /**
     * ClientControl is dispatched to the state handler only after the server acknowledges the
     * signal, so local state never runs ahead of a failed send.
     */
    override fun sendControlMsg(
        controlMsg: LiveTutorClientControlMsg,
        callback: (Boolean) -> Unit
    ) {
        getSignalSender().sendSignalAsync(
            Signal(
                type = SignalType.LiveTutorClientControlMsg,
                liveTutorClientControlMsg = controlMsg
            ),
            object : RTCCallback<Long> {
                override fun onSuccess(data: Long) {
                    logger2.logInfo(TAG, "clientControl success")
                    getSignalHandler().dispatchAction(
                        RTCAction.ClientControl(controlMsg)
                    )
                    callback(true)
                }

                override fun onError(code: Int, msg: String) {
                    logger2.logInfo(TAG, "clientControl $controlMsg fail $code, $msg")
                    callback(false)
                }
            }
        )
    }

    /**
     * Only reports the send result; no state action is dispatched.
     */
    override fun sendFixedAudio(playMsg: FixedAudioMsg, callback: (Boolean) -> Unit) {
        getSignalSender().sendSignalAsync(
            Signal(
                type = SignalType.FixedAudioMsg,
                fixedAudioMsg = playMsg
            ),
            object : RTCCallback<Long> {
                override fun onSuccess(data: Long) {
                    logger2.logInfo(TAG, "clientAudioPlay success")
                    callback(true)
                }

                override fun onError(code: Int, msg: String) {
                    logger2.logInfo(TAG, "clientAudioPlay $playMsg fail $code, $msg")
                    callback(false)
                }
            }
        )
    }

    /**
     * Holds the caller's replay result until postReplayResult or a send error delivers it; it is
     * cleared after each delivery.
     */
    var pendingReplayCallback: DelayedCallback<Boolean>? = null

    /**
     * Calls resumeSpeak, dispatches Replay, stores a DelayedCallback built with delayMillis =
     * value and value = false, then sends JumpAndReplay with 0. The wrapper calls pauseSpeak
     * before passing the result on to the caller.
     */
    override fun restartLiveTutor(value: Long, callback: (Boolean) -> Unit) {
        resumeSpeak()
        getSignalHandler().dispatchAction(
            RTCAction.Replay
        )
        pendingReplayCallback = DelayedCallback(
            callback = { alive ->
                pauseSpeak()
                callback.invoke(alive)
            },
            delayMillis = value,
            value = false
        )
        agentHandler.sendSignalAsync(
            Signal(
                type = SignalType.LiveTutorClientControlMsg,
                liveTutorClientControlMsg = LiveTutorClientControlMsg(
                    ControlAction.JumpAndReplay,
                    0
                )
            ),
            callback = object : RTCCallback<Long> {
                // A successful send delivers nothing here; the result arrives later through
                // postReplayResult.
                override fun onSuccess(data: Long) {
                }

                override fun onError(code: Int, msg: String) {
                    // A send failure delivers false at once and clears the field, so a later
                    // postReplayResult finds null and does nothing.
                    pendingReplayCallback?.deliver(false)
                    pendingReplayCallback = null
                }
            }
        )
    }

    /**
     * Posted to the main looper so delivery and clearing happen on one thread; a second call finds
     * the field null and is ignored.
     */
    fun postReplayResult(success: Boolean) {
        mainHandler.post {
            pendingReplayCallback?.deliver(success)
            pendingReplayCallback = null
        }
    }

    fun resumeSpeak() {
        // Runs through AsyncRunner with botRtcUserId, which is empty before startCall; failures go
        // only to the log, so callers get no result.
        AsyncRunner.run({
            RTCManager.pauseAudioSubscribe(botRtcUserId)
        }, onError = {
            logger2.logError("AudioHandler", "resumeSpeak failed $it")
        })
    }

    fun pauseSpeak() {
        AsyncRunner.run({
            RTCManager.resumeAudioSubscribe(botRtcUserId)
        }, onError = {
            logger2.logError(TAG, "resumeSpeak failed $it")
        })
    }

    /**
     * Dispatches UserInterrupt locally, then sends the signal without a callback, so a failed send
     * is not reported.
     */
    override fun stopCall() {
        getSignalHandler().dispatchAction(
            RTCAction.UserInterrupt
        )
        getSignalSender().sendSignal(
            Signal(
                type = SignalType.UserInterrupt,
                userInterruptMsg = UserInterruptMsg()
            )
        )
    }

    /**
     * Same pattern as stopCall: the CloseAgent action and the signal share one UserExitAgentMsg
     * built from agentName.
     */
    override fun setScene(agentName: String) {
        val userExitAgentMsg = UserExitAgentMsg(agentName)
        getSignalHandler().dispatchAction(
            RTCAction.CloseAgent(userExitAgentMsg)
        )
        getSignalSender().sendSignal(
            Signal(
                type = SignalType.UserExitAgentMsg,
                userExitAgentMsg = userExitAgentMsg
            )
        )
    }

    /**
     * true starts audio capture and false stops it; the return value is true if the engine call
     * did not throw and false if it did.
     */
    override fun isMuted(action: Boolean): Boolean {
        return try {
            logger2.logInfo(TAG, "音频采集开关 action:$action", success = true)
            if (action) {
                RTCManager.startAudioCapture()
            } else {
                RTCManager.stopAudioCapture()
            }
            true
        } catch (e: Exception) {
            logger2.logError(
                TAG,
                "switchAudioCapture error, action:$action error: ${e.message}"
            )
            false
        }
    }

    override fun isReady(
        status: Boolean,
        key: String?,
    ): Boolean {
        // Returns the engine's result unchanged.
        return RTCManager.switchAudioDump(status, key)
    }

    override fun sendMessage(content: String, callback: (Boolean) -> Unit) {
        // Plain text is sent as a Text upload; the UploadData action is dispatched only after the
        // acknowledgement.
        val mixedData = UploadDataMsg(DataType.Text, content)
        getSignalSender().sendSignalAsync(Signal(
            type = SignalType.UploadData,
            uploadDataMsg = mixedData
        ), object : RTCCallback<Long> {
            override fun onSuccess(data: Long) {
                logger2.logInfo(TAG, "sendUserInputContent success")
                getSignalHandler().dispatchAction(
                    RTCAction.UploadData(mixedData)
                )
                callback(true)
            }

            override fun onError(code: Int, msg: String) {
                logger2.logInfo(TAG, "sendUserInputContent $content fail $code, $msg")
                callback(false)
            }
        })
    }

    override fun sendMixedData(
        content: MixedData,
        callback: (Boolean) -> Unit
    ) {
        // A mixed upload carries empty text, with the payload passed as the third argument.
        val mixedData = UploadDataMsg(DataType.Mixed, "", content)
        getSignalSender().sendSignalAsync(Signal(
            type = SignalType.UploadData,
            uploadDataMsg = mixedData
        ), object : RTCCallback<Long> {
            override fun onSuccess(data: Long) {
                logger2.logInfo(TAG, "sendUserInputContent success")
                getSignalHandler().dispatchAction(
                    RTCAction.UploadData(mixedData)
                )
                callback(true)
            }

            override fun onError(code: Int, msg: String) {
                logger2.logInfo(TAG, "sendUserInputContent $content fail $code, $msg")
                callback(false)
            }
        })
    }

    /**
     * Builds a snapshot of the current fields; before startCall succeeds, the ids are empty or 0
     * and tutorId may be null.
     */
    override fun getCallInfo(): RTCInfo {
        return RTCInfo(
            rtcAppId = rtcAppId,
            roomID = rtcRoomId,
            botID = botRtcUserId,
            rtcCallId = rtcCallId,
            tutorId = tutorId,
            sdkVersion = RTCManager.getSdkVersion()
        )
    }

    /**
     * Order matters: drop the pending replay without delivering it, clear the main queue, and
     * cancel only the service's own scope (not a caller-supplied one). Force-end then queues
     * teardown on the RTC thread.
     */
    override fun release() {
        pendingReplayCallback?.cancel()
        pendingReplayCallback = null
        mainHandler.removeCallbacksAndMessages(null)
        scope.cancel()
        onCallEnd(true)
        stateHandler.register()
        audioHandler2.clearCallbacks()
        roomHandler.release()
        agentHandler.release()
        timelineHandler.onDetached()
        monitor.registerMonitor()
        logger2.start()
        // quitSafely still runs messages already due, so the teardown posted by onCallEnd(true)
        // executes before the thread stops.
        handlerThread.quitSafely()
    }

    override fun setLogListener(block: (JSONObject) -> Unit) {
        // Replaces any earlier listener; the monitor calls it with JSON report objects.
        monitor.reportCallback = block
    }

    companion object {
        private const val TAG = "TutorRTCServiceImpl"
    }
}
