/*
 * Defines the RTC actions as nested subclasses of RTCAction. Some are data classes that wrap a
 * protocol message from the server. Others carry voice-input events with a uuid and sometimes the
 * previous LessonBusinessState. Objects stand for actions with no payload. Being data classes, the
 * payload actions compare by value. @Keep stops each one being stripped or renamed by code
 * shrinking.
 */
package com.bytedance.edu.tutor.livetutor.service.rtc.entity

import androidx.annotation.Keep
import lessonstate.LessonBusinessState
import com.bytedance.edu.tutor.rtc.api.RTCAction
import hippo.message.ai_tutor_rtc_protocol.kotlin.AgentChangeMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.AnswerEndMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.AnswerStartMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.LiveTutorClientControlMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.LiveTutorRoundEndMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.LiveTutorStartMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.LoadingStartMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.TextStatusMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.UploadDataMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.UserAsrEndMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.UserAsrStartMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.UserExitAgentMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.WaitUserAnswerMsg

/**
 * Holds no state of its own and only groups the action types, so callers refer to them as
 * TutorRtcActionExt.Name.
 */
class TutorRtcActionExt {

    /**
     * 监听到服务端推来的消息，asr结束事件
     */
    @Keep
    data class ReceiveUserAsrEnd(val msg: UserAsrEndMsg? = null) : RTCAction()

    /**
     * 监听到服务端推来的消息，回答开始事件
     */
    @Keep
    data class ReceiveAnswerStart(val msg: AnswerStartMsg? = null) : RTCAction()

    /**
     * 监听到服务端推来的消息，回答结束事件
     */
    @Keep
    data class ReceiveAnswerEnd(val msg: AnswerEndMsg? = null) : RTCAction()

    /**
     * 监听到服务端推来的消息，用户开始说话事件
     */
    @Keep
    data class UserAsrStart(val msg: UserAsrStartMsg? = null) : RTCAction()

    /**
     * Client control action: controlMsg must be non-null, and buttonType defaults to null when not
     * given.
     */
    @Keep
    data class ClientControl(
        val controlMsg: LiveTutorClientControlMsg,
        val buttonType: String? = null
    ) : RTCAction()

    /**
     * 数据上报
     */
    @Keep
    data class UploadData(val uploadDataMsg: UploadDataMsg) : RTCAction()

    /**
     * 服务端推过来的用户退出
     */
    @Keep
    data class CloseAgent(val userExitAgentMsg: UserExitAgentMsg) : RTCAction()

    /**
     * Like the actions below, its message is nullable but has no default, so callers must pass a
     * message or null explicitly.
     */
    @Keep
    data class ChangeAgent(val changeAgentMsg: AgentChangeMsg?) :RTCAction()

    @Keep
    data class WaitUserAnswer(val msg: WaitUserAnswerMsg?) : RTCAction()

    @Keep
    data class LiveTutorStart(val msg: LiveTutorStartMsg?) : RTCAction()

    @Keep
    data class LoadingStart(val msg: LoadingStartMsg?) : RTCAction()

    @Keep
    data class TextStatusMsgAction(val msg: TextStatusMsg?) : RTCAction()

    /**
     * Round end message, nullable with no default.
     */
    @Keep
    data class RoundEnd(val msg: LiveTutorRoundEndMsg?) : RTCAction()

    /**
     * UI点击语音按钮
     */
    @Keep
    data class PressAsr(val uuid: String) : RTCAction()

    /**
     * 提交语音
     */
    @Keep
    data class SubmitAsr(val uuid: String) : RTCAction()

    /**
     * 取消语音
     */
    @Keep
    data class CancelAsr(val uuid: String, val lastStatus: LessonBusinessState?) : RTCAction()

    /**
     * Carries only the previous lesson state and, unlike CancelAsr, no uuid.
     */
    @Keep
    data class AsrEmpty(val lastStatus: LessonBusinessState?) : RTCAction()

    /**
     * Singleton without payload, so every use refers to the same instance.
     */
    @Keep
    object InteractiveSend : RTCAction()

    @Keep
    object Replay : RTCAction()


    /**
     * Payload-free singleton, like InteractiveSend and Replay.
     */
    @Keep
    object UserInterrupt : RTCAction()

    /**
     * Unlike CloseAgent, carries no UserExitAgentMsg.
     */
    @Keep
    object UserExit : RTCAction()
}
