/*
 * Models the tutor connection states as a sealed hierarchy implementing ConnectedStatus, in which
 * each state may carry a BaseConnectedMsg of ids.
 */
package com.bytedance.edu.tutor.rtc.adpter

import com.bytedance.edu.tutor.rtc.api.ConnectedStatus
import hippo.message.ai_tutor_rtc_protocol.kotlin.WaitTimeOutConfig

/**
 * Because the class is sealed, when-expressions over these states can be exhaustive without an
 * else branch.
 */
sealed class LiveTutorConnectedStatus(open val baseMsg: BaseConnectedMsg?) : ConnectedStatus {
    /**
     * Idle always carries no ids.
     */
    object Idle : LiveTutorConnectedStatus(null)

    data class Loading(
        val streamId: String?, val loadingStep: Int?, override val baseMsg: BaseConnectedMsg
    ) : LiveTutorConnectedStatus(baseMsg)

    data class Listening(override val baseMsg: BaseConnectedMsg? = null) :
        LiveTutorConnectedStatus(baseMsg)

    data class Thinking(override val baseMsg: BaseConnectedMsg? = null) :
        LiveTutorConnectedStatus(baseMsg)

    /**
     * Speaking, Loading and RoundEnd require non-null ids. Listening, Thinking and Waiting default
     * to null.
     */
    data class Speaking(override val baseMsg: BaseConnectedMsg) :
        LiveTutorConnectedStatus(baseMsg)

    data class Waiting(
        override val baseMsg: BaseConnectedMsg? = null, val waitTimeOutConfig: WaitTimeOutConfig
    ) : LiveTutorConnectedStatus(baseMsg)

    data class RoundEnd(
        override val baseMsg: BaseConnectedMsg
    ) : LiveTutorConnectedStatus(baseMsg)
}
