/*
 * Parses JSON signalling text from the RTC room and audio-frame extras from the bot user, on one
 * background thread, and routes each message to room actions, timeline emits or pending results on
 * the service. Connection success is reported only after two things: the room-state callback has
 * set connected, and a CallStarted signal has stored its message. These can arrive in either
 * order, and both are guarded by a shared lock and cleared once reported. Outgoing signals are
 * serialized to JSON and sent reliable and ordered to the bot's RTC user. The async variant parks
 * its callback by message id, and release stops the parse thread.
 */
package com.bytedance.edu.tutor.rtc.handler

import android.os.Handler
import android.os.HandlerThread

import com.bytedance.edu.tutor.rtc.RTCManager
import com.bytedance.edu.tutor.rtc.TutorRtcServiceImpl
import com.bytedance.edu.tutor.rtc.api.RTCAction
import com.bytedance.edu.tutor.rtc.interfaces.DataSender
import com.bytedance.edu.tutor.rtc.interfaces.RTCCallback
import com.bytedance.edu.tutor.rtc.interfaces.RTCEventListener
import com.bytedance.edu.tutor.rtc.interfaces.SignalSender
import com.bytedance.edu.tutor.rtc.interfaces.SubtitleStream
import com.bytedance.edu.tutor.utils.toJson
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.agilelogger.ALog
import com.ss.bytertc.engine.type.MessageConfig
import com.ss.bytertc.engine.type.RoomStateChangeReason

import hippo.message.ai_tutor_rtc_protocol.kotlin.AudioExtraV2
import hippo.message.ai_tutor_rtc_protocol.kotlin.BoardMessageAckMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.CallStartedMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.Signal
import hippo.message.ai_tutor_rtc_protocol.kotlin.SignalType

import kotlin.jvm.Volatile

import org.json.JSONObject

/** RTC消息处理器 - 统一处理所有信令消息 */
class RtcMessageHandler(
    val rtcService: TutorRtcServiceImpl
) : RTCEventListener, SignalSender {

    // 连接状态标志
    @Volatile
    var connected = false

    /**
     * Holds the CallStarted payload until the room is joined; a non-null value is the second half
     * of the readiness check.
     */
    @Volatile
    private var callStartedMsg: CallStartedMsg? = null

    /**
     * A single looper thread runs every parse task in post order, so signals and audio extras are
     * handled sequentially and lastSubtitleKey is only touched from this thread.
     */
    private val handlerThread = HandlerThread("RTCMsgParse").apply { start() }
    private val handler = Handler(handlerThread.looper)
    /**
     * Guards connected and callStartedMsg together so the readiness check sees a consistent pair.
     */
    private val lock = Any()

    /**
     * Holds the last audio-segment key, written as "partInTutorIdx_ttsIdx"; it stays empty only
     * until the first frame is accepted.
     */
    @Volatile
    private var lastSubtitleKey = ""

    /**
     * Sets connected for any reason, but registers the audio observer only when the reason is
     * JOIN_ROOM.
     */
    fun onRoomStateChanged(reason: RoomStateChangeReason?) {
        synchronized(lock) {
            connected = true
            
            // 注册音频观察者
            registerAudioCallback(reason)
            
            // Fires the success report right away if CallStarted already arrived first.
            notifyConnectedIfReady()
        }
    }

    private fun onCallStarted(msg: CallStartedMsg?) {
        synchronized(lock) {
            callStartedMsg = msg
            notifyConnectedIfReady()
        }
    }

    // 检查并通知连接成功
    private fun notifyConnectedIfReady() {
        // Success is dispatched only when both halves are present, then cleared, so a later report
        // needs both of them again.
        if (connected && callStartedMsg != null) {
            rtcService.monitor.reportScene("rtc_core_call_start")
            rtcService.roomHandler.dispatchAction(
                RTCAction.ConnectSuccess(callStartedMsg?.startStatus)
            )
            // reset takes the same lock the caller already holds; JVM monitors are reentrant, so
            // this does not block.
            reset()
        }
    }

    /** 重置连接状态 */
    fun reset() {
        synchronized(lock) {
            connected = false
            callStartedMsg = null
        }
    }

    /**
     * Returns at once; parsing and dispatch happen later on the parse thread.
     */
    fun handleSignal(msg: String) {
        handler.post {
            val signal = try {
                // Malformed JSON, or a null parse result, is logged or skipped and ends the task
                // with no dispatch.
                Gson().fromJson<Signal>(msg, SignalTypeToken().type)
            } catch (e: Exception) {
                rtcService.logger2.logError(
                    "RTCMsgUtil",
                    "tryGetCardContent 失败\ncontent:$msg \n error: ${e.message}"
                )
                null
            } ?: return@post
            when (signal.type) {
                SignalType.CallStarted -> {
                    onCallStarted(signal.callStartedMsg)
                }

                // A missing failure payload is reported with errno -1.
                SignalType.CallStartFail -> {
                    rtcService.roomHandler.dispatchAction(
                        RTCAction.ConnectFail(
                            RTCMonitor.Companion.BusinessErrorType.RTC_SIGNAL_CALL_START_ERROR.value,
                            signal.callStartFailMsg?.errno ?: -1
                        )
                    )
                }

                SignalType.UserAsrEnd -> {
                    rtcService.eventHandler.onUserAsrEnd(signal.userAsrEndMsg)
                    rtcService.roomHandler.dispatchAction(
                        RTCAction.ReceiveUserAsrEnd(signal.userAsrEndMsg)
                    )
                    rtcService.logger2.logInfo(
                        "RTCMsgUtil",
                        "用户ASR: ${signal.userAsrEndMsg?.asrContent}",
                        true
                    )
                }

                SignalType.AnswerStart -> {
                    rtcService.roomHandler.dispatchAction(
                        RTCAction.ReceiveAnswerStart(signal.answerStartMsg)
                    )
                }

                SignalType.AnswerEnd -> {
                    rtcService.roomHandler.dispatchAction(
                        RTCAction.ReceiveAnswerEnd(signal.answerEndMsg)
                    )
                }

                SignalType.UserAsrStart -> {
                    rtcService.roomHandler.dispatchAction(
                        RTCAction.UserAsrStart(signal.userAsrStartMsg)
                    )
                }

                SignalType.Error -> {
                    rtcService.roomHandler.dispatchAction(
                        RTCAction.ReceiveServerError(
                            RTCMonitor.Companion.BusinessErrorType.RTC_SIGNAL_MSG_ERROR.value,
                            signal.errMsg?.errno ?: -1
                        )
                    )
                    // A server error is dispatched first and then the room is left, so listeners
                    // see the error before the leave.
                    RTCManager.leaveRoom()
                    rtcService.logger2.logError("RTCMsgUtil", "收到服务端错误: ${signal.errMsg}")
                }

                SignalType.Subtitle -> {
                    rtcService.timelineHandler.emitSubtitle(signal.subtitleMsg)
                }

                // The seqId is acked before anything else; the body is then read again from the
                // raw JSON. optString gives an empty string when the key is absent, and a parse
                // failure gives null.
                SignalType.BoardMessage -> {
                    // 回复板书消息ACK
                    sendBoardMessageAck(signal.seqId)
                    // 解析板书消息核心内容
                    var content = runCatching {
                        JSONObject(msg).optString("board_message_msg")
                    }.getOrNull()
                    rtcService.timelineHandler.emitText(content)
                    rtcService.logger2.logInfo("RTCMsgUtil", "收到板书消息: $content")
                }

                // tutorId is stored before the action is dispatched, so handlers of LoadingStart
                // can already read it.
                SignalType.LoadingStart -> {
                    rtcService.monitor.reportScene("rtc_core_loading_start")
                    rtcService.tutorId = signal.loadingStartMsg?.tutorId
                    rtcService.roomHandler.dispatchAction(
                        RTCAction.LoadingStart(signal.loadingStartMsg)
                    )
                }

                // Same ordering as LoadingStart: tutorId is set first, then the action is
                // dispatched.
                SignalType.LiveTutorStart -> {
                    rtcService.monitor.reportScene("rtc_core_tutor_start")
                    rtcService.tutorId = signal.liveTutorStartMsg?.tutorId
                    rtcService.roomHandler.dispatchAction(
                        RTCAction.LiveTutorStart(signal.liveTutorStartMsg)
                    )
                }

                SignalType.WaitUserAnswer -> {
                    rtcService.roomHandler.dispatchAction(
                        RTCAction.WaitUserAnswer(signal.waitUserAnswerMsg)
                    )
                }

                SignalType.LiveTutorRoundEnd -> {
                    rtcService.roomHandler.dispatchAction(
                        RTCAction.RoundEnd(signal.liveTutorRoundEndMsg)
                    )
                }

                SignalType.ClearSubtitle -> {
                    rtcService.timelineHandler.emitSubtitleStream(SubtitleStream(clearSubtitleMsg = signal.clearSubtitleMsg))
                }

                // Completes a waiting replay request with success.
                SignalType.LiveTutorReplayStart -> {
                    rtcService.postReplayResult(true)
                }

                // Completes the pending TTS-speed request with success.
                SignalType.LiveTutorModifyTtsSpeedAck -> {
                    rtcService.eventHandler.postPendingResult(true)
                }

                SignalType.InteractiveCardMsg -> {
                    rtcService.signalHandler2.emitCard(signal.interactiveCardMsg)
                }

                SignalType.AgentChangeMsg -> {
                    rtcService.roomHandler.dispatchAction(
                        RTCAction.ChangeAgent(signal.agentChangeMsg)
                    )
                }

                SignalType.TextStatusMsg -> {
                    rtcService.roomHandler.dispatchAction(
                        RTCAction.TextStatusMsgAction(signal.textStatusMsg)
                    )
                }

                else -> {
                    // Types without a branch are only logged.
                    ALog.e("RTCMsgUtil", "不解析的消息类型 ${signal.type}")
                }
            }
        }
    }

    /**
     * Attaches the observer only when the room was joined; other state changes leave it as it is.
     */
    private fun registerAudioCallback(reason: RoomStateChangeReason?) {
        if (reason == RoomStateChangeReason.JOIN_ROOM) {
            RTCManager.registerAudioFrameObserver(
                rtcService.botRtcUserId,
                object : DataSender {
                    // Text extras go through handleAudioExtra and are parsed on the parse thread.
                    override fun sendMessage(extra: String) {
                        handleAudioExtra(extra)
                    }

                    // Raw audio bytes go straight to the timeline on the observer's thread and
                    // skip the parse thread.
                    override fun sendData(data: ByteArray) {
                        rtcService.timelineHandler.emitAudioData(data)
                    }
                }
            )
        }
    }

    /**
     * Parses one audio-frame extra and emits a subtitle-stream item only when the audio segment
     * changes.
     */
    fun handleAudioExtra(msg: String) {
        handler.post {
            val audioExtra = try {
                Gson().fromJson<AudioExtraV2>(msg, AudioExtraTypeToken().type)
            } catch (e: Exception) {
                rtcService.logger2.logError(
                    "RTCMsgUtil",
                    "tryGetCardContent 失败\ncontent:$msg \n error: ${e.message}"
                )
                null
            } ?: return@post
            // A key always contains "_", so once one frame is accepted this stays false; audio
            // playback is reported once per handler instance.
            if (lastSubtitleKey.isEmpty()) {
                rtcService.monitor.reportAudioPlay()
            }

            // For example, partInTutorIdx 2 with ttsIdx 5 gives "2_5". Further frames with "2_5"
            // are dropped, and "2_6" emits again.
            val key = "${audioExtra.partInTutorIdx}_${audioExtra.ttsIdx}"
            if (key != lastSubtitleKey) {
                lastSubtitleKey = key
                ALog.i("RTCMsgUtil", "收到语音帧: ${key}, 内容: $audioExtra")
                rtcService.timelineHandler.emitSubtitleStream(SubtitleStream(audioExtra = audioExtra))
            }
        }
    }

    /** 发送用户消息 */
    override fun sendSignal(signal: Signal): Long {
        // Upload data is emitted to the timeline before the message is sent, whatever the send
        // result.
        rtcService.timelineHandler.emitUploadData(signal.uploadDataMsg)
        val jsonContent = signal.toJson()
        // The returned id comes straight from RTCManager and is passed back unchecked.
        val msgId = RTCManager.sendUserMessage(
            rtcService.botRtcUserId,
            jsonContent,
            MessageConfig.RELIABLE_ORDERED
        )
        rtcService.logger2.logInfo(
            "RTCMsgUtil",
            "send msg id = $msgId content = $jsonContent"
        )
        return msgId
    }

    /** 发送用户消息 */
    override fun sendSignalAsync(signal: Signal, callback: RTCCallback<Long>) {
        rtcService.timelineHandler.emitUploadData(signal.uploadDataMsg)
        val jsonContent = signal.toJson()
        val msgId = RTCManager.sendUserMessage(
            rtcService.botRtcUserId,
            jsonContent,
            MessageConfig.RELIABLE_ORDERED
        )
        rtcService.logger2.logInfo(
            "RTCMsgUtil",
            "send msg id = $msgId content = $jsonContent"
        )
        // A non-positive id counts as a failed send, and the id itself is passed to the callback
        // as the error code.
        if (msgId <= 0) {
            rtcService.logger2.logError("RTCMsgUtil", "send msg failed cause error = $msgId")
            callback.onError(
                msgId.toInt(),
                "send msg failed cause error = $msgId"
            )
        } else {
            // On success the callback waits in pendingCallbacks under its message id until
            // whatever reads that map completes it.
            rtcService.audioHandler2.pendingCallbacks[msgId.toLong()] = callback
        }
    }

    /** 发送板书消息ACK */
    private fun sendBoardMessageAck(l: Long?) {
        // The received seqId is put in both leading fields of the ack signal; the send result is
        // not checked.
        val msg = Signal(
            SignalType.BoardMessageAck,
            l,
            l,
            boardMessageAckMsg = BoardMessageAckMsg()
        )
        RTCManager.sendUserMessage(
            rtcService.botRtcUserId,
            msg.toJson(),
            MessageConfig.RELIABLE_ORDERED
        )
    }

    /**
     * Quitting the looper and clearing the queue together mean parse tasks still queued are
     * discarded and never run.
     */
    override fun release() {
        handlerThread.quit()
        handler.removeCallbacksAndMessages(null)
    }

    companion object

    /**
     * Gives Gson the concrete target type for the generic fromJson call.
     */
    class AudioExtraTypeToken : TypeToken<AudioExtraV2>()
    class SignalTypeToken : TypeToken<Signal>()
}
