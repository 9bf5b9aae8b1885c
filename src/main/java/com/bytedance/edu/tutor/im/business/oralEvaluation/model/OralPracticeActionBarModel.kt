/*
 * Handles two card events from the oral-practice action bar. For a jump-history event, it finds a
 * message position off the main thread. Then, on the main thread, it stores that position in the
 * view model, marks it loading and asks the history request to jump there. For an adjust-grade
 * event, it builds tracking parameters from the card. When page tracing is enabled and the event
 * has text, it sends that text as a new message in the conversation.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.model

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.business.oralEvaluation.card.CardIdMsg
import com.bytedance.edu.tutor.im.business.oralEvaluation.card.TimedCardMsg
import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationViewModel
import com.bytedance.edu.tutor.im.common.card.context.CardExtKeys
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.common.util.convertCustomMsgAsync
import com.bytedance.edu.tutor.im.common.util.runOnIoThenMain
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.history.MessageSender
import com.bytedance.im.core.internal.db.IMMsgDao
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import hippo.message.ai_tutor_im.message.kotlin.Attachment

class OralPracticeActionBarModel(oralViewModel: OralEvaluationViewModel) : OralEvaluationBaseModel(oralViewModel) {

    init {
        MethodCollector.i(7106)
        MethodCollector.o(7106)
    }

    fun handleJumpHistoryEvent(event: CardIdMsg, conversation: Conversation?) {
        MethodCollector.i(7241)
        // The first block runs on IO and its result goes to the second block on main. If topicId
        // is valid, it is looked up as a stored message and that msgId is used, and no stored
        // message gives null. Otherwise topicName is used.
        runOnIoThenMain(viewModel.viewModelScope, {
            if (RichTextChecker.isValid(event.topicId)) {
                IMMsgDao.getMsg(event.topicId)?.msgId
            } else {
                event.topicName
            }
        }) {
            viewModel.latestSeq = it
            viewModel.isLoading = true
            viewModel.historyRequest?.jumpToMessage(it, conversation)
        }
        MethodCollector.o(7241)
    }
    fun handleAdjustGradeCardEvent(event: TimedCardMsg) {
        MethodCollector.i(7171)
        // Everything below, sending included, happens only when a page trace exists and its
        // checkEnable returns true; otherwise the event is dropped.
        viewModel.pageTrace?.takeIf { it.checkEnable() }?.let {
            // A LinkedHashMap keeps these keys in the order they are added. A missing bizParams or
            // card ext gives empty strings rather than leaving keys out.
            val ext = LinkedHashMap<String, String>().apply {
                val bizParams = viewModel.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                this["a:biz_param"] = bizParams

                val spokenEnglishType =
                    event.cardMsg.cardExt?.let { CardExtKeys.getSpokenEnglishType(it) } ?: ""
                this["a:spoken_english_type"] = spokenEnglishType

                // The event time, not a topic field, is sent as the topic id. The step and
                // adjust-difficulty values are fixed for this event.
                this["a:spoken_english_topic_id"] = event.time.toString()
                this["a:spoken_english_step"] = "4"

                this["a:grade"] = getGrade()

                val spokenEnglishCycleId =
                    event.cardMsg.cardExt?.let { CardExtKeys.getSpokenEnglishCycleId(it) } ?: ""
                this["a:spoken_english_cycle_id"] = spokenEnglishCycleId

                this["a:spoken_english_adjust_difficulty"] = "1"
                addVersionCodeParam()
            }
            TutorLogger.instance.debug("ORAL_EVALUATION_TAG",
                "PracticeMessageAdjustGradeCardEvent id=${event.time} " +
                        "cont=${event.content} ext=${JsonConverter.toJson(ext)}")
            // Empty content is still logged but is never sent as a message.
            if (event.content.isEmpty()) return@let
            viewModel.getCardConverter().convertCustomMsgAsync(
                viewModel.conversationId,
                RichTextModel(event.content),
                Attachment(),
                ext = ext,
            ) {
                MessageSender.sendMessage(it)
            }
        }
        MethodCollector.o(7171)
    }
}
