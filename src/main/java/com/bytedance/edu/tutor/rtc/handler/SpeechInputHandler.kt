/*
 * Turns playback and microphone actions into signals: each public method dispatches a local action
 * or sends a Signal through agentHandler.sendSignalAsync, with a small RTCCallback adapter mapping
 * onSuccess and onError to true or false for the caller. Submitting speech is split in two:
 * startWithCallback stores the caller's callback by uuid, and onUserAsrEnd completes it with the
 * recognised text on mainHandler. A speed change is split the same way: modifyTTSSpeed parks a
 * DelayedCallback in pendingCallback and postPendingResult delivers it. pendingAsr and
 * pendingCallback each hold one value, so a newer call replaces the older one.
 */
package com.bytedance.edu.tutor.rtc.handler

import com.bytedance.edu.tutor.rtc.TutorRtcServiceImpl
import com.bytedance.edu.tutor.rtc.a.DelayedCallback
import com.bytedance.edu.tutor.rtc.api.RTCAction
import com.bytedance.edu.tutor.rtc.api.RTCBusinessState
import com.bytedance.edu.tutor.rtc.interfaces.PlaybackController
import com.bytedance.edu.tutor.rtc.interfaces.RTCCallback
import com.bytedance.edu.tutor.rtc.interfaces.RTCEventListener
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlAction
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlReason
import hippo.message.ai_tutor_rtc_protocol.kotlin.LiveTutorClientControlMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.ModifyTutorUserSettingMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.PauseLocation
import hippo.message.ai_tutor_rtc_protocol.kotlin.Signal
import hippo.message.ai_tutor_rtc_protocol.kotlin.SignalType
import hippo.message.ai_tutor_rtc_protocol.kotlin.UserAsrEndMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.UserSpeakingAction
import hippo.message.ai_tutor_rtc_protocol.kotlin.UserSpeakingMsg

/**
 * 语音输入处理器
 * 管理语音交互
 */
internal class SpeechInputHandler(val rtcService: TutorRtcServiceImpl) : RTCEventListener, PlaybackController {


    // 按clientUuid保存的ASR结果回调
    private val asrCallbacks = mutableMapOf<String, (Boolean, String) -> Unit>()
    /**
     * Holds the business state given to the latest startWithCallback; it is passed on in AsrEmpty
     * and cleared by onUserAsrEnd, with one slot shared by all uuids.
     */
    private var pendingAsr: RTCBusinessState? = null

    // 待处理的延迟回调
    @JvmField
    var pendingCallback: DelayedCallback<Boolean>? = null

    override fun pause(
        pauseLocation: PauseLocation,
        controlReason: ControlReason,
        onResult: ((Boolean) -> Unit)?
    ) {
        // 发送暂停信号
        rtcService.agentHandler.sendSignalAsync(
            signal = Signal(
                type = SignalType.LiveTutorClientControlMsg,
                liveTutorClientControlMsg = LiveTutorClientControlMsg(
                    clientControl = ControlAction.Pause,
                    pauseLocation = pauseLocation,
                    controlReason = controlReason.value.toLong()
                )
            ),
            callback = PauseCallback(onResult)
        )
        // Called right after the send is queued, without waiting for PauseCallback's result.
        rtcService.resumeSpeak()
    }

    /**
     * 处理信号发送结果回调
     */
    private class PauseCallback(private val callback: ((Boolean) -> Unit)?) : RTCCallback<Long> {
        override fun onSuccess(data: Long) {
            callback?.invoke(true)
        }

        override fun onError(code: Int, msg: String) {
            callback?.invoke(false)
        }
    }

    override fun resume(
        uuid: String,
        pauseLocation: PauseLocation,
        onOpened: ((Boolean) -> Unit)?,
        onResult: ((Boolean) -> Unit)?
    ) {
        // 发送RTC信号表明按下ASR的事件
        rtcService.getSignalHandler().dispatchAction(RTCAction.PressAsr(uuid = uuid))
        // The Boolean from isMuted(true) decides both what onResult receives and whether the
        // mic-open signal is sent.
        val success = rtcService.isMuted(true)
        // 无论成功失败都通知回调
        onResult?.invoke(success)

        // onOpened is called once on either path: with the send outcome here, or with false right
        // away in the else branch.
        if (success) {
            rtcService.resumeSpeak()
            //发送rtc信号表明打开麦克风的事件
            rtcService.agentHandler.sendSignalAsync(
                signal = Signal(
                    type = SignalType.UserSpeaking,
                    userSpeakingMsg = UserSpeakingMsg(
                        action = UserSpeakingAction.MicOpen,
                        pauseLocation = pauseLocation,
                        clientUuid = uuid
                    )
                ),
                callback = MicOpenCallback(onOpened)
            )
        } else {
            // 麦克风打开失败
            onOpened?.invoke(false)
        }
    }

    /**
     * 处理信号发送结果回调
     */
    private class MicOpenCallback(private val callback: ((Boolean) -> Unit)?) : RTCCallback<Long> {
        override fun onSuccess(data: Long) {
            callback?.invoke(true)
        }

        override fun onError(code: Int, msg: String) {
            callback?.invoke(false)
        }
    }

    /**
     * Cancel path: dispatches CancelAsr with the given state, calls isMuted(false), pauses speech
     * and sends CancelMic with no pause location; onResult reports only the send outcome.
     */
    override fun start(uuid: String, state: RTCBusinessState?, onResult: ((Boolean) -> Unit)?) {
        // 发送RTC信号表明取消ASR的事件
        rtcService.getSignalHandler().dispatchAction(RTCAction.CancelAsr(uuid = uuid, lastStatus = state))
        // The return value is ignored here, so the cancel signal is sent whatever it returns.
        rtcService.isMuted(false)

        rtcService.pauseSpeak()
        //发送rtc信号表明取消麦克风的事件
        rtcService.agentHandler.sendSignalAsync(
            signal = Signal(
                    type = SignalType.UserSpeaking,
                    userSpeakingMsg = UserSpeakingMsg(
                        action = UserSpeakingAction.CancelMic,
                        pauseLocation = null,
                        clientUuid = uuid
                    )
                ),
            callback = CancelMicCallback(onResult)
        )
    }

    /**
     * 处理信号发送结果回调
     */
    private class CancelMicCallback(private val callback: ((Boolean) -> Unit)?) : RTCCallback<Long> {
        override fun onSuccess(data: Long) {
            callback?.invoke(true)
        }

        override fun onError(code: Int, msg: String) {
            callback?.invoke(false)
        }
    }

    /**
     * onResult is called with (false, msg) if the MicClose send fails, and otherwise with (true,
     * text) from onUserAsrEnd.
     */
    override fun startWithCallback(
        uuid: String,
        state: RTCBusinessState?,
        onResult: ((Boolean, String) -> Unit)?
    ) {
        // 发送RTC信号表明提交ASR的事件
        rtcService.getSignalHandler().dispatchAction(RTCAction.SubmitAsr(uuid = uuid))
        rtcService.isMuted(false)
        rtcService.pauseSpeak()
        // Overwrites any state from an earlier submit that has not yet seen its ASR end.
        pendingAsr = state
        //发送rtc信号表明关闭麦克风的事件
        rtcService.agentHandler.sendSignalAsync(
            signal = Signal(
                type = SignalType.UserSpeaking,
                userSpeakingMsg = UserSpeakingMsg(UserSpeakingAction.MicClose, null, uuid)
            ),
            callback = SubmitAsrCallback(onResult)
        )

        // 保存回调等待ASR结果
        onResult?.let { asrCallbacks[uuid] = it }
    }

    /**
     * 处理信号发送结果回调
     */
    private class SubmitAsrCallback(
        private val callback: ((Boolean, String) -> Unit)?
    ) : RTCCallback<Long> {
        /**
         * Nothing is reported on a successful send; the true result and the text come later
         * through onUserAsrEnd.
         */
        override fun onSuccess(data: Long) {

        }

        /**
         * A failed send reports false with the error message; the map entry under this uuid stays
         * until an end message for it arrives.
         */
        override fun onError(code: Int, msg: String) {
            callback?.invoke(false, msg)
        }
    }



    /**
     * 收到UserAsrEndMsg的回调
     */
    fun onUserAsrEnd(msg: UserAsrEndMsg?) {
        // Returns when msg or its clientUuid is null; the local named clientUuid holds the whole
        // message, not the uuid string.
        val clientUuid = msg?.takeIf { it.clientUuid != null } ?: return
        // The map lookup, the AsrEmpty dispatch and the clean-up all run on mainHandler.
        rtcService.mainHandler.post {
            // 整句ASR回调
            asrCallbacks[clientUuid.clientUuid]?.invoke(true, clientUuid.asrContent)
            // 如果ASR为空，发送RTC信号
            if (clientUuid.asrContent.isEmpty()) {
                // For empty text the caller first gets (true, "") and then AsrEmpty is dispatched
                // with the state saved by startWithCallback.
                rtcService.getSignalHandler().dispatchAction(RTCAction.AsrEmpty(lastStatus = pendingAsr))
            }
            // 清理状态和移除回调
            pendingAsr = null
            // Removing the entry makes each callback one-shot: a second end message for the same
            // uuid finds nothing to invoke.
            asrCallbacks.remove(clientUuid.clientUuid)
        }
    }

    /**
     * 发送继续播放（PauseContinue）的控制信号
     */
    override fun control(controlReason: ControlReason, onResult: ((Boolean) -> Unit)?) {
        // 发送控制信号
        rtcService.agentHandler.sendSignalAsync(
            signal = Signal(
                type = SignalType.LiveTutorClientControlMsg,
                liveTutorClientControlMsg = LiveTutorClientControlMsg(
                    clientControl = ControlAction.PauseContinue,
                    controlReason = controlReason.value.toLong()
                )
            ),
            callback = PauseContinueCallback(onResult)
        )
        // Runs right after queuing the PauseContinue signal, independent of its result.
        rtcService.pauseSpeak()
    }

    /**
     * 处理信号发送结果回调
     */
    private class PauseContinueCallback(private val callback: ((Boolean) -> Unit)?) : RTCCallback<Long> {
        override fun onSuccess(data: Long) {
            callback?.invoke(true)
        }

        override fun onError(code: Int, msg: String) {
            callback?.invoke(false)
        }
    }

    /**
     * 修改TTS语速
     */
    override fun modifyTTSSpeed(speed: Double, pauseLocation: PauseLocation, delayMillis: Long, onResult: ((Boolean) -> Unit)?) {
        // resumeSpeak runs before the change is sent, and the wrapped lambda below calls
        // pauseSpeak once a result is delivered.
        rtcService.resumeSpeak()
        // Wraps onResult so that pauseSpeak runs before the caller sees the value; delayMillis and
        // false are passed to DelayedCallback unchanged.
        val delayed: DelayedCallback<Boolean> = DelayedCallback(
            callback = { success ->
                rtcService.pauseSpeak()
                onResult?.invoke(success)
            },
            delayMillis = delayMillis,
            false
        )
        // Replaces any earlier pending callback, which this class then no longer references.
        pendingCallback = delayed

        // 发送修改语速信号
        rtcService.agentHandler.sendSignalAsync(
            signal = Signal(
                type = SignalType.ModifyTutorUserSettingMsg,
                modifyTutorUserSettingMsg = ModifyTutorUserSettingMsg(
                    ttsSpeed = speed,
                    pauseLocation = pauseLocation
                )
            ),
            callback = object : RTCCallback<Long> {
                // A successful send reports nothing; the outcome comes through postPendingResult.
                override fun onSuccess(data: Long) {}

                override fun onError(code: Int, msg: String) {
                    // Delivers false to this call's callback and clears the field if it still holds
                    // it, so a later postPendingResult finds nothing to report for this call.
                    delayed.deliver(false)
                    if (pendingCallback === delayed) pendingCallback = null
                }
            }
        )
    }

    /**
     * 在主线程投递语速修改结果
     */
    fun postPendingResult(result: Boolean) {
        // Take-and-clear on mainHandler: after modifyTTSSpeed, postPendingResult(true) delivers
        // true once, and a second postPendingResult finds pendingCallback null and does nothing.
        rtcService.mainHandler.post {
            pendingCallback?.deliver(result)
            pendingCallback = null
        }
    }

    companion object
}
