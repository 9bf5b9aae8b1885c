/*
 * Handles SelectCardMsg events for card id 8, the forced-option card. It first marks the chosen
 * option on the card's message and refreshes that item. It then takes one of two paths. If the
 * option's jumpSchema passes the check, it opens CardJumpFragment and sends the returned photo as
 * an image message. Otherwise it sends the option text as a rich-text reply with an OptRes
 * attachment. Both paths share one extra map, tagged with message_from "forced_option", the JSON
 * bizParams and the version code.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.card.message.SelectCardMsg
import com.bytedance.edu.tutor.im.common.card.util.CardJumpFragment
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.ImageModel
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.ies.bullet.kit.resourceloader.c.d
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.OptRes
import hippo.message.ai_tutor_im.message.kotlin.SelectContent

class ForcedOptionCardHandler : BaseCardController() {
    init {
        visibleIds.add(8)
    }

    override fun handleEvent(event: BaseModel) {
        // Events of any other type are ignored.
        val msg = event as? SelectCardMsg ?: return
        val tracer = viewModel?.pageTrace
        if (tracer == null || tracer.checkEnable()) {
            // 标记 option 已被选择
            markOptionChosen(msg.option, msg.selectContent, msg.cardMsg)

            // The jump callback captures this map and adds to it later, so it must not be rebuilt
            // per path.
            val extraParam = mutableMapOf<String, String>()
            val bizParamMap = viewModel?.bizParams?.let { JsonConverter.toJson(it) } ?: ""
            extraParam["a:biz_param"] = bizParamMap
            extraParam["a:message_from"] = "forced_option"
            extraParam.addVersionCodeParam()
            if(d.a.b(msg.option.jumpSchema)) {
                viewModel?.chatTracker?.trackButtonClick("click_card", msg.cardMsg, msg.option)
                // With no current activity the handler returns here, after the option has already
                // been marked chosen and the click tracked, so nothing opens.
                CardJumpFragment.open(
                    AppContextHolder.getCurrentActivity() ?: return,
                    msg.option.jumpSchema ?: "",
                    200,
                    object : CardJumpFragment.ResultCallback {
                        override fun onPhotoSearchResult(
                            uri: String,
                            url: String,
                            intend: Int,
                            width: Int,
                            height: Int,
                            detectionId: String
                        ) {
                            // The photo result's intend and detectionId are added to the shared
                            // map before the image message is built.
                            extraParam["a:intend"] = intend.toString()
                            extraParam["a:detection_id"] = detectionId
                            extraParam.addVersionCodeParam()
                            // Unlike the text path, this call passes no Attachment.
                            viewModel?.msgUtil?.convertCustomMsgToIMMsgAsync(
                                conversationId = viewModel?.conversationId ?: "",
                                customMsg = ImageModel(uri, url, width, height),
                                extra = extraParam
                            ) {
                                MessageUtils.sendMessage(it)
                            }
                        }
                    })
            }else{
                // Prefers the after-click text and falls back to the plain option text.
                val content =
                    msg.option.optAfterClickCont ?: msg.option.optCont
                // A null or empty text sends nothing and also skips the forced_option tracking
                // below.
                if (content.isNullOrEmpty()) return
                val model = RichTextModel(content)
                // The attachment links the option to the card's msgId, which is 0 when the card
                // has no message.
                val attach = Attachment(OptRes(msg.option, msg.cardMsg.message?.msgId ?: 0L))
                viewModel?.msgUtil?.convertCustomMsgToIMMsgAsync(
                    viewModel?.conversationId ?: "",
                    model,
                    attach,
                    extraParam
                ) {
                    MessageUtils.sendMessage(it)
                }
                // Tracking runs after the send has been queued, and only on the text path.
                viewModel?.chatTracker?.trackButtonClick("forced_option", msg.cardMsg, msg.option)
            }
        }
    }

    /**
     * Stores the option's position in buttons as a string under local_has_choose, for example "1"
     * for the second of three buttons. It stores "0" when content or buttons is null, and indexOf
     * gives "-1" when the option is not in the list. It then refreshes the item by uuid so the
     * change can be redrawn.
     */
    private fun markOptionChosen(opt: Opt, content: SelectContent?, msg: BaseCardMsg) {
        val optIndex = content?.buttons?.indexOf(opt) ?: 0
        msg.message?.localExt?.put("local_has_choose", optIndex.toString())
        viewModel?.refreshItemByUUID(msg.message?.uuid)
    }
}
