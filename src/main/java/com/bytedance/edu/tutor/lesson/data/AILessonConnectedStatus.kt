/*
 * Models the states of a connected AI lesson session as a sealed hierarchy of LessonBusinessState,
 * each carrying a BaseConnectedMsg. Joined carries no message, Loading, Speaking and RoundEnd
 * require one, and Waiting builds its own from the wait message's studyPartId.
 */
package com.bytedance.edu.tutor.lesson.data

import androidx.annotation.Keep
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonWaitMsg
import state.LessonBusinessState

sealed class AILessonConnectedStatus(open val baseMsg: BaseConnectedMsg?): LessonBusinessState {

    @Keep
    object Joined : AILessonConnectedStatus(null)

    /**
     * 等待用户输入，既监听状态
     */
    @Keep
    data class Listening(override val baseMsg: BaseConnectedMsg? = null) : AILessonConnectedStatus(baseMsg)

    /**
     * 等待回复
     */
    @Keep
    data class Loading(
        val loadingStep: Int?,
        override val baseMsg: BaseConnectedMsg,
        /**
         * true仅是重新播放loading动画
         */
        val reloadLoadingAnim: Boolean = false,
    ) : AILessonConnectedStatus(baseMsg)

    /**
     * 正在回答
     */
    @Keep
    data class Speaking(override val baseMsg: BaseConnectedMsg) : AILessonConnectedStatus(baseMsg)

    /**
     * 当前一轮回复结束
     */
    @Keep
    data class RoundEnd(override val baseMsg: BaseConnectedMsg) : AILessonConnectedStatus(baseMsg)

    /**
     * 等待出题，出题中
     */
    @Keep
    data class Waiting(val aiLessonWaitMsg: AiLessonWaitMsg?) : AILessonConnectedStatus(
        BaseConnectedMsg(null, null, aiLessonWaitMsg?.studyPartId)
    )

    /**
     * Like Listening, Thinking can be built with no arguments; showMsg defaults to true.
     */
    @Keep
    data class Thinking(override val baseMsg: BaseConnectedMsg? = null, val showMsg: Boolean = true) :
        AILessonConnectedStatus(baseMsg)

}
