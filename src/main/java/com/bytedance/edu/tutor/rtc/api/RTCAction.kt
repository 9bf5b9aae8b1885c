/*
 * Defines the closed set of actions for an RTC tutoring session: connection lifecycle events,
 * server signalling messages wrapped as actions, and user gestures such as pressing, cancelling or
 * submitting ASR. Because the class is sealed, a `when` expression over RTCAction must cover every
 * subtype, so adding one breaks such `when` expressions until they handle it. Events without data
 * are singleton objects, and all of their uses are the same instance; the rest are data classes,
 * compared by their fields.
 */
package com.bytedance.edu.tutor.rtc.api

import hippo.message.ai_tutor_rtc_protocol.kotlin.AgentChangeMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.AnswerEndMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.AnswerStartMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.ConnectedStatus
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

sealed class RTCAction {

    // rtc相关
    object StartConnect : RTCAction()

    /**
     * startStatus defaults to null, so a success can be raised without a status message.
     */
    data class ConnectSuccess(val startStatus: ConnectedStatus? = null) : RTCAction()

    /**
     * extraInfo is optional, and equality compares all three fields, so two failures with the same
     * type and code but different extraInfo are not equal.
     */
    data class ConnectFail(
        val errorType: String, val errorCode: Int,
        val extraInfo: String? = null
    ) : RTCAction()

    /**
     * Timeout, break and server error share ConnectFail's errorType/errorCode shape but are
     * separate types, so a handler tells them apart by type alone.
     */
    data class ConnectTimeOut(val errorType: String, val errorCode: Int) : RTCAction()

    data class ConnectBreak(val errorType: String, val errorCode: Int) : RTCAction()

    data class ReceiveServerError(val errorType: String, val errorCode: Int) : RTCAction()

    // 收到user_asr_end信令
    data class ReceiveUserAsrEnd(val msg: UserAsrEndMsg? = null) : RTCAction()
    data class ReceiveAnswerStart(val msg: AnswerStartMsg? = null) : RTCAction()
    data class ReceiveAnswerEnd(val msg: AnswerEndMsg? = null) : RTCAction()

    // RTC用户行为相关
    // 用户打断
    object UserInterrupt : RTCAction()

    data class UserAsrStart(val msg: UserAsrStartMsg? = null) : RTCAction()

    object UserExit : RTCAction()

    // 收到服务端房间消息
    data class ReceiveServerLeaveRoom(val errorType: String, val errorCode: Int) : RTCAction()

    object ExitRTC : RTCAction()

    // 加载状态
    data class LoadingStart(val msg: LoadingStartMsg?) : RTCAction()

    /**
     * Unlike the ASR and answer actions above, this payload has no default, so callers must pass
     * the message or an explicit null.
     */
    data class LiveTutorStart(val msg: LiveTutorStartMsg?) : RTCAction()

    data class WaitUserAnswer(val msg: WaitUserAnswerMsg?) : RTCAction()

    // 一轮通话结束
    data class RoundEnd(val msg: LiveTutorRoundEndMsg?) : RTCAction()

    // 按住按钮
    data class PressAsr(val uuid: String) : RTCAction()

    // 取消ASR
    data class CancelAsr(val uuid: String, val lastStatus: RTCBusinessState?) : RTCAction()

    // 提交ASR
    data class SubmitAsr(val uuid: String) : RTCAction()

    // ASR空录音
    data class AsrEmpty(val lastStatus: RTCBusinessState?) : RTCAction()

    /**
     * Carries no data, so every Replay compares equal to every other.
     */
    object Replay : RTCAction()

    // 上传数据
    data class UploadData(val uploadDataMsg: UploadDataMsg) : RTCAction()

    // client_control
    data class ClientControl(val controlMsg: LiveTutorClientControlMsg) : RTCAction()

    // 互动数据已发送
    object InteractiveSend : RTCAction()

    // 智能体切换
    data class ChangeAgent(val changeAgentMsg: AgentChangeMsg?) : RTCAction()

    // 关闭智能体
    data class CloseAgent(val userExitAgentMsg: UserExitAgentMsg) : RTCAction()
    /**
     * Wraps a nullable TextStatusMsg with no default value.
     */
    data class TextStatusMsgAction(val msg: TextStatusMsg?) : RTCAction()
}
