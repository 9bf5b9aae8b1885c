/*
 * Registers a name resolver with the search manager at card-history init. For a message, the
 * resolver checks its status and type, parses its content into a card, asks the card router for a
 * matching resource id, and has the router build the description.
 */
package com.bytedance.edu.tutor.im.common.service

import android.app.Application

import com.bytedance.edu.tutor.card.CardService
import com.bytedance.edu.tutor.im.common.CardMessageRouter
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.history.Conversation
import com.bytedance.im.search.NameResolver
import com.bytedance.im.search.SearchManager
import com.ss.android.agilelogger.ALog

import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.ImMessageType

class CardServiceImpl : CardService {
    /**
     * Built on first use, and one instance serves both the match and the description.
     */
    val cardInfoManager: CardMessageRouter by lazy {
        CardMessageRouter()
    }

    override fun doInitCardHistory(application: Application) {
        SearchManager.init(application, object : NameResolver {
            override fun resolveName(uid: Long): String {
                return "TestSearchHelper.uid2Name(uid)"
            }

            override fun resolveConversationName(conversion: Conversation): String {
                return ""
            }

            override fun resolveMessageName(msg: ImMessage): String {
                // Recalled, deleted, nonzero-server-status and non-card messages get no card
                // description.
                if (msg.isRecalled || msg.svrStatus != 0 || msg.isDeleted || msg.msgType != ImMessageType.MESSAGE_TYPE_AI_TUTOR_CARD_MESSAGE.value) {
                    return ""
                }
                try {
                    val cardMessage: CardMessage = MsgUtil.parseCardMessage(msg.content) ?: return ""
                    // A null from parsing or matching returns early, so generateHistoryDesc only
                    // receives a matched resource id.
                    val cardResId = cardInfoManager.tryHitCard(msg, cardMessage) ?: return ""
                    return cardInfoManager.generateHistoryDesc(cardResId, msg, cardMessage)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ALog.e("IMInitTask", "getMsgSearchContent content = ${msg.content}")
                }
                return ""
            }
        })
    }
}
