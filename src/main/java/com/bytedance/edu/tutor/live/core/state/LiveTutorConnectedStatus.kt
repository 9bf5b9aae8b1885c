/*
 * Models the states of a connected live tutor session as RTCBusinessState subclasses, each
 * optionally carrying the ids in BaseConnectedMsg. Idle carries no ids. Waiting builds its ids
 * from the wait-user-answer message and gets all-null ids when that message is null.
 */
package com.bytedance.edu.tutor.live.core.state

import com.bytedance.edu.tutor.rtc.api.RTCBusinessState
import hippo.message.ai_tutor_rtc_protocol.kotlin.TextStatus
import hippo.message.ai_tutor_rtc_protocol.kotlin.WaitUserAnswerMsg

sealed class LiveTutorConnectedStatus(
    open val baseMsg: BaseConnectedMsg?
) : RTCBusinessState {

    object Idle : LiveTutorConnectedStatus(null)

    data class Loading(val loadingStep: Int?, override val baseMsg: BaseConnectedMsg, val reloadLoadingAnim: Boolean = false) :
        LiveTutorConnectedStatus(baseMsg)

    /**
     * 虚拟人说话
     */
    data class BotTextStatus(
        override val baseMsg: BaseConnectedMsg?,
        val text: String,
        val status: TextStatus = TextStatus.Unknown,
        val lastStatusBeforeStart: RTCBusinessState? = null // 开始前的状态
    ) : LiveTutorConnectedStatus(baseMsg)

    /**
     * showMsg defaults to true, and baseMsg may be omitted.
     */
    data class Thinking(override val baseMsg: BaseConnectedMsg? = null, val showMsg: Boolean = true) : LiveTutorConnectedStatus(baseMsg)

    data class Listening(override val baseMsg: BaseConnectedMsg? = null) : LiveTutorConnectedStatus(baseMsg)

    /**
     * Unlike Thinking and Listening, Speaking and RoundEnd require a non-null baseMsg.
     */
    data class Speaking(override val baseMsg: BaseConnectedMsg) : LiveTutorConnectedStatus(baseMsg)

    /**
     * 等待用户回答 message
     */
    data class Waiting(
        val waitUserAnswerMsg: WaitUserAnswerMsg?
    ) : LiveTutorConnectedStatus(BaseConnectedMsg(waitUserAnswerMsg?.tutorId, waitUserAnswerMsg?.tutorRoundId, waitUserAnswerMsg?.tutorPartId))

    /**
     * 用来标识一轮结束
     */
    data class RoundEnd(override val baseMsg: BaseConnectedMsg) : LiveTutorConnectedStatus(baseMsg)
}
