/*
 * Turns the text carried by an OcrCardMsg into a rich-text message with the translation intention,
 * then sends it through the view model's message utility. The ext map holds the biz params as
 * JSON, a source tag, the intention value and a version code. The attachment wraps an Opt with the
 * same intention. If viewModel is null, nothing is built or sent.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.im.common.card.message.OcrCardMsg
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.message.sendMessage
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.Intention
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.OptRes

class EnglishTranslationCardHandler : BaseCardController() {
    init {
        visibleIds.add(22)
    }

    /**
     * Events of any other BaseModel type are ignored.
     */
    override fun handleEvent(event: BaseModel) {
        if (event is OcrCardMsg) {
            sendTranslation(event.ocrText)
        }
    }

    private fun sendTranslation(text: String) {
        val ext = mutableMapOf<String, String>()
        // If viewModel or bizParams is missing, the key still gets an empty string instead of
        // being left out.
        ext["a:biz_param"] = viewModel?.bizParams?.toJson() ?: ""
        ext["a:message_from"] = "english_translation"
        ext["a:intend"] = Intention.Translation.value.toString()
        ext.addVersionCodeParam()
        // Only intend is named; the other positional Opt arguments are zeros, an empty string,
        // nulls and false.
        val attachment = Attachment(
            OptRes(
                Opt(
                    0, 0, "", null, null, null, 0, false,
                    intend = Intention.Translation.value
                ), 0L
            )
        )
        // A null conversationId becomes an empty string, and the completion callback sends the
        // converted message.
        viewModel?.let {
            it.msgUtil.convertCustomMsgToIMMsgAsync(
                it.conversationId ?: "",
                RichTextModel(text),
                attachment,
                ext
            ) {
                //发送卡片
                it.sendMessage()
            }
        }
    }
}
