/*
 * Defines the lesson-specific RTC actions as subclasses of RTCAction nested in one holder object.
 * The ten data classes carry the protocol message, uuid or prior LessonBusinessState that their
 * action needs, and compare by value. Replay, SectionStart and UserExit are payload-free
 * singletons.
 */
package com.bytedance.edu.tutor.lesson.service.rtc.entity

import androidx.annotation.Keep
import com.bytedance.edu.tutor.rtc.api.RTCAction
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonControlMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonModifyStatusMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonPlayStartMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonUploadDataMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonUserAsrEndMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonWaitMsg
import lessonstate.LessonBusinessState

object AILessonRtcActionExt {

    @Keep
    data class AILessonStart(val msg: AiLessonPlayStartMsg? = null) : RTCAction()

    @Keep
    data class AsrEmpty(val lastStatus: LessonBusinessState?) : RTCAction()

    /**
     * Unlike AsrEmpty, this also carries the uuid of the ASR attempt to cancel.
     */
    @Keep
    data class CancelAsr(val uuid: String, val lastStatus: LessonBusinessState?) : RTCAction()

    @Keep
    data class ClientControl(val controlMsg: AiLessonControlMsg) : RTCAction()

    @Keep
    data class ModifyStatus(val msg: AiLessonModifyStatusMsg?) : RTCAction()

    /**
     * PressAsr and SubmitAsr hold only a uuid, with no prior state.
     */
    @Keep
    data class PressAsr(val uuid: String) : RTCAction()

    @Keep
    data class ReceiveUserAsrEnd(val msg: AiLessonUserAsrEndMsg? = null) : RTCAction()

    @Keep
    object Replay : RTCAction()

    @Keep
    object SectionStart : RTCAction()

    @Keep
    data class SubmitAsr(val uuid: String) : RTCAction()

    @Keep
    data class UploadData(val uploadDataMsg: AiLessonUploadDataMsg) : RTCAction()

    @Keep
    object UserExit : RTCAction()

    @Keep
    data class WaitUserAnswer(val msg: AiLessonWaitMsg?) : RTCAction()
}
