/*
 * Handles a click on an option card: when the event is an OptCardMsg and page tracing is not
 * turned off, it builds an ordered map of parameters from the view model, the card's extension
 * data, the account grade and a feature group, then logs it. It then wraps the option's text in a
 * rich-text model and attaches the chosen option. That message goes to the view model's message
 * utility for asynchronous conversion, and the callback sends the converted IM message. Other
 * event types, and options with empty text, send nothing.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.card.context.CardExtKeys
import com.bytedance.edu.tutor.im.common.card.message.OptCardMsg
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.message.sendMessage
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.im.core.history.ImMessage
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.k12.hippo.model.kotlin.Grade
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.OptRes

class ColdStartCardEventHandler : BaseCardController() {

    init {
        // Adds 26 to the visibleIds inherited from BaseCardController.
        visibleIds.add(26)
    }

    override fun handleEvent(event: BaseModel) {
        if (event is OptCardMsg) {
            val pageTrace = viewModel?.pageTrace
            // Only an explicit false skips the work; a null viewModel or null pageTrace still
            // proceeds.
            if (pageTrace?.checkEnable() != false) {
                // A LinkedHashMap keeps insertion order, so the logged JSON and the forwarded
                // parameters follow the order of the assignments below.
                val extraParams: LinkedHashMap<String, String> = linkedMapOf<String, String>()
                extraParams["a:biz_param"] =
                    viewModel?.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                extraParams["a:spoken_english_type"] = event.option.subIntend.toString()
                val cardExt = event.cardMsg.cardExt
                extraParams["a:spoken_english_topic_id"] =
                    cardExt?.let { CardExtKeys.getSpokenEnglishTopicId(it) } ?: ""
                // Always "1" in this handler, whatever the card data holds.
                extraParams["a:spoken_english_step"] = "1"
                extraParams["a:spoken_english_pronunciation_score"] =
                    cardExt?.let { CardExtKeys.getSpokenEnglishPronunciationScore(it) } ?: ""
                extraParams["a:spoken_english_grammar_score"] =
                    cardExt?.let { CardExtKeys.getSpokenEnglishGrammarScore(it) } ?: ""
                val accountService = getService(AccountService::class)
                // If the AccountService lookup or getGrade returns null, the Unknown grade's value
                // is used as a string.
                extraParams["a:grade"] = accountService?.getGrade() ?: Grade.Unknown.value.toString()
                extraParams["a:spoken_english_cycle_id"] =
                    cardExt?.let { CardExtKeys.getSpokenEnglishCycleId(it) } ?: ""
                extraParams["a:general_vision_expt_group"] =
                    getService(FeatureLibraService::class)?.getGeneralVisionGroup() ?: ""
                extraParams.addVersionCodeParam()
                TutorLogger.i(
                    "AiOralEvaluationView",
                    "ColdStartCardEvent  json:" + JsonConverter.toJson(extraParams)
                )

                // The empty-text check runs after the parameters are built and logged, so an empty
                // option still produces the log line.
                val text = event.option.optAfterClickCont ?: event.option.optCont
                if (text.isEmpty()) return
                val richTextModel = RichTextModel(textContent = text)
                val card = event.cardMsg
                val resource = card.message
                // A card without a message gets 0L as optMessageId.
                val attachment = Attachment(
                    OptRes(
                        opt = event.option,
                        optMessageId = resource?.msgId ?: 0L
                    )
                )
                // Nothing is sent if viewModel is null. A missing
                // conversationId is passed as "".
                viewModel?.msgUtil?.convertCustomMsgToIMMsgAsync(
                    viewModel?.conversationId ?: "",
                    richTextModel,
                    attachment,
                    extraParams,
                    callback = ColdStartSendCallback
                )
            }
        }
    }

    /**
     * Holds no state, so one instance serves every send.
     */
    private object ColdStartSendCallback : Function1<ImMessage, Unit> {
        override fun invoke(message: ImMessage) {
            message.sendMessage()
        }
    }

    companion object
}
