/*
 * Models the connected-session states of a live tutor lesson as a sealed hierarchy implementing
 * LessonBusinessState, so a `when` over these states can be exhaustive. Each state exposes an
 * optional BaseConnectedMsg holding tutor, round and part ids. Joined passes null for it, while
 * RoundEnd, Speaking and Loading require a non-null one.
 */
package com.bytedance.edu.tutor.livetutor.data

import androidx.annotation.Keep
import state.LessonBusinessState
import hippo.message.ai_tutor_rtc_protocol.kotlin.TextStatus
import hippo.message.ai_tutor_rtc_protocol.kotlin.WaitUserAnswerMsg

sealed class LiveTutorConnectedStatus(open val baseMsg: BaseConnectedMsg?) : LessonBusinessState {

  /**
   * An object, so every Joined reference is the same instance and none carries a base message.
   */
  @Keep
  object Joined : LiveTutorConnectedStatus(null)

  @Keep
  data class RoundEnd(override val baseMsg: BaseConnectedMsg) : LiveTutorConnectedStatus(baseMsg)

  /**
   * Waiting builds its base message from the wait message's ids. A null waitUserAnswerMsg still
   * gives a non-null BaseConnectedMsg whose three ids are null.
   */
  @Keep
  data class Waiting(
    val waitUserAnswerMsg: WaitUserAnswerMsg?,
  ) : LiveTutorConnectedStatus(
    BaseConnectedMsg(
      tutorId = waitUserAnswerMsg?.tutorId,
      tutorRoundId = waitUserAnswerMsg?.tutorRoundId,
      tutorPartId = waitUserAnswerMsg?.tutorPartId
    )
  )

  @Keep
  data class Thinking(
    override val baseMsg: BaseConnectedMsg? = null,
    val showMsg: Boolean = true,
  ) : LiveTutorConnectedStatus(baseMsg)

  @Keep
  data class Speaking(override val baseMsg: BaseConnectedMsg) : LiveTutorConnectedStatus(baseMsg)

  @Keep
  data class BotTextStatus(
    override val baseMsg: BaseConnectedMsg?,
    val text: String,
    val status: TextStatus = TextStatus.Unknown,
    //文字开始前的状态
    val lastStatusBeforeStart: LessonBusinessState? = null,
  ) : LiveTutorConnectedStatus(baseMsg)

  @Keep
  data class Listening(
    override val baseMsg: BaseConnectedMsg? = null,
  ) : LiveTutorConnectedStatus(baseMsg)

  @Keep
  data class Loading(
    val loadingStep: Int?,
    override val baseMsg: BaseConnectedMsg,
    val reloadLoadingAnim: Boolean = false
  ) : LiveTutorConnectedStatus(baseMsg)

}
