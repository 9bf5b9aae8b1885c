/*
 * Handles three kinds of events from the image-generation card. An OptionalCardMsg resends the
 * original shown query as a rich-text message that carries regeneration metadata and the chosen
 * option. An OptionCardMsg2 sends logged-out users to login; otherwise it posts the query and
 * option to the view model's list state for editing. A PlainCardMsg marks the stored message as
 * shown in its local extension, on the IO dispatcher.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.VisitorModeService
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.im.common.card.message.OptionCardMsg2
import com.bytedance.edu.tutor.im.common.card.message.OptionalCardMsg
import com.bytedance.edu.tutor.im.common.card.message.PlainCardMsg
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.util.Txt2ImgModifyInfo
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.message.sendMessage
import com.bytedance.edu.tutor.im.model.cardext.txt2ImgQuery
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.RichTextModel
import com.bytedance.im.core.internal.db.IMMsgDao
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.OptRes
import kotlinx.coroutines.Dispatchers

class AIImageGenerateCardHandler : BaseCardController() {
    init {
        visibleIds.add(21)
    }

    override fun handleEvent(event: BaseModel) {
        if (event is OptionalCardMsg) {
            // Empty strings replace missing bizParams and query fields, so every key is always
            // present. The intend and sub_intend values are copied from the source message's ext,
            // or fall back to fixed defaults.
            val extra = mutableMapOf(
                "a:biz_param" to (viewModel?.bizParams?.toJson() ?: ""),
                "a:message_from" to "re_generate",
                "a:user_raw_input" to (event.cardMsg.cardExt.txt2ImgQuery?.originRawQuery ?: ""),
                "a:txt_2_img_query" to (event.cardMsg.cardExt.txt2ImgQuery?.toJson() ?: ""),
                "a:intend" to (event.cardMsg.message?.ext?.get("a:intend") ?: "10"),
                "a:sub_intend" to (event.cardMsg.message?.ext?.get("a:sub_intend") ?: "2"),
            )
            extra.addVersionCodeParam()
            val showMessageText = (event.cardMsg.cardExt.txt2ImgQuery?.originShowQuery) ?: ""
            // Without a shown query there is no text to display, so no message is built or sent.
            if (showMessageText.isEmpty()) return
            val message = RichTextModel(showMessageText)
            // The attachment links the new message to the chosen option and to the card's message
            // id, which is 0 if unknown. The converted message is sent in the callback once
            // conversion finishes.
            viewModel?.msgUtil?.convertCustomMsgToIMMsgAsync(
                conversationId = viewModel?.conversationId ?: "",
                customMsg = message,
                attachment = Attachment(
                    OptRes(
                        event.opt,
                        event.cardMsg.message?.msgId ?: 0L
                    )
                ),
                extra = extra) { it.sendMessage() }
        } else if (event is OptionCardMsg2) {
            val serviceAccount = getService(AccountService::class)
            // A missing AccountService is treated as logged in; only an explicit not-logged-in
            // state triggers the login prompt and stops handling.
            if (serviceAccount != null && !serviceAccount.isLogin()) {
                getService(VisitorModeService::class)?.loginWhenLimitReached()
                return
            }
            val query = event.cardMsg.cardExt.txt2ImgQuery ?: return
            viewModel?.listStateData?.postValue(Txt2ImgModifyInfo(
                query, event.opt,
            ))
        } else if (event is PlainCardMsg) {
            // 将消息 localExt 中的 local_msg_shown 置为 1
            viewModel?.viewModelScope?.safeLaunch(Dispatchers.IO) {
                val currentMsgInfo = IMMsgDao.getMsgByUuid(event.cardMsg.msgUUID())
                // If no message matches the UUID, localExt is null and that null is passed on to
                // updateLocalExt.
                val localExt = currentMsgInfo?.localExt?.toMutableMap()?.apply {
                    put("local_msg_shown", "1")
                }
                IMMsgDao.updateLocalExt(event.cardMsg.msgUUID(), localExt)
            }
        }
    }
}
