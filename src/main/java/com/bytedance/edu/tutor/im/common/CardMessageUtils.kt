/*
 * Top-level helpers that reach into a BaseIMViewModel that may be null; when it is null, they do
 * nothing or return a default (null, -1, ChatScene.Unknown). Card lookups go through the view
 * model's messageService, and tracking goes through its chatTracker. The four user-message
 * functions log the uuid, then choose a path by conversation id. A non-null message with a null or
 * empty conversationId goes to the conversation loader's local methods. Every other case,
 * including a null message, takes the second path.
 */
package com.bytedance.edu.tutor.im.common

import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.chat.sceneFromPageName
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.im.core.history.MessageSender
import com.bytedance.im.core.model.Message
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.Opt
import org.json.JSONObject

fun getCardHandlers(model: BaseIMViewModel?): List<BaseCardItemBinder<*>>? {
    MethodCollector.i(6195)
    val list = model?.messageService?.cardHandlers
    MethodCollector.o(6195)
    return list
}

/**
 * Null when the view model, service or a builder for this type is missing, or when the builder
 * itself returns null.
 */
fun buildCardEntity(baseIMViewModel: BaseIMViewModel?, type: Int, content: String, baseCardMsg: BaseCardMsg): BaseCardItemEntity<*>? {
    MethodCollector.i(6277)
    val function2 = baseIMViewModel?.messageService?.entityBuilders?.get(type)
    val entity = function2?.invoke(content, baseCardMsg)
    MethodCollector.o(6277)
    return entity
}

/**
 * Falls back to -1 when nothing hits; the router also uses -1 as the only visible id of its
 * fallback controller.
 */
fun getHitCardType(baseIMViewModel: BaseIMViewModel?, message: Message, cardMessage: CardMessage): Int {
    MethodCollector.i(6361)
    val cardType = baseIMViewModel?.messageService?.tryHitCard(message, cardMessage) ?: -1
    MethodCollector.o(6361)
    return cardType
}

/**
 * Both a missing page name and a page name that sceneFromPageName maps to null end up as
 * ChatScene.Unknown.
 */
fun getChatScene(baseIMViewModel: BaseIMViewModel?): ChatScene {
    val chatScene: ChatScene?
    MethodCollector.i(6439)
    val pageName = baseIMViewModel?.pageName
    if (pageName != null) {
        chatScene = sceneFromPageName(pageName)
    } else {
        chatScene = null
    }
    val ret = chatScene ?: ChatScene.Unknown
    MethodCollector.o(6439)
    return ret
}

/**
 * The condition callback is passed through untouched; with no view model or tracker, nothing is
 * recorded.
 */
fun trackItemShow(baseIMViewModel: BaseIMViewModel?, itemType: String?, baseCardMsg: BaseCardMsg, opt: Opt?, condition: ((JSONObject) -> Unit)?) {
    MethodCollector.i(6513)
    baseIMViewModel?.chatTracker?.trackItemShow(itemType, baseCardMsg, opt, condition)
    MethodCollector.o(6513)
}

fun trackButtonClick(baseIMViewModel: BaseIMViewModel?, buttonType: String, baseCardMsg: BaseCardMsg, opt: Opt?, condition: ((JSONObject) -> Unit)?) {
    MethodCollector.i(6585)
    baseIMViewModel?.chatTracker?.trackButtonClick(buttonType, baseCardMsg, opt, condition)
    MethodCollector.o(6585)
}

// Messages without a conversation id only live locally and go through the conversation loader
fun sendUserMessage(baseIMViewModel: BaseIMViewModel?, imMessage: Message?) {
    MethodCollector.i(6660)
    ALog.i("BaseIMViewModel_LocalIM", "send user message uuid: " + imMessage?.uuid)
    if (imMessage != null && imMessage.conversationId.isNullOrEmpty()) {
        // If the view model or its loader is null, the local message is dropped here and does not
        // fall through to MessageUtils.sendMessage.
        baseIMViewModel?.conversationLoader?.sendLocalMessage(imMessage)
    } else {
        // A null imMessage also lands in this branch and is passed on as null.
        MessageUtils.sendMessage(imMessage)
    }
    MethodCollector.o(6660)
}

fun addUserMessage(baseIMViewModel: BaseIMViewModel?, imMessage: Message?) {
    MethodCollector.i(6757)
    ALog.i("BaseIMViewModel_LocalIM", "add user message uuid: " + imMessage?.uuid)
    if (imMessage != null && imMessage.conversationId.isNullOrEmpty()) {
        baseIMViewModel?.conversationLoader?.addLocalMessage(imMessage)
    } else {
        // A null message reaches this branch but the let skips it, so nothing is added.
        imMessage?.let { MessageSender.addMessage(it) }
    }
    MethodCollector.o(6757)
}

fun updateUserMessage(baseIMViewModel: BaseIMViewModel?, imMessage: Message?) {
    MethodCollector.i(6847)
    ALog.i("BaseIMViewModel_LocalIM", "update user message uuid: " + imMessage?.uuid)
    if (imMessage != null && imMessage.conversationId.isNullOrEmpty()) {
        baseIMViewModel?.conversationLoader?.updateLocalMessage(imMessage)
    } else {
        // For a message with a conversation id, the update is handled through
        // MessageUtils.recallMessage rather than a separate update call.
        MessageUtils.recallMessage(imMessage)
    }
    MethodCollector.o(6847)
}

fun deleteUserMessage(baseIMViewModel: BaseIMViewModel?, imMessage: Message?) {
    MethodCollector.i(6934)
    ALog.i("BaseIMViewModel_LocalIM", "delete user message uuid: " + imMessage?.uuid)
    // Only a message with a null or empty conversationId is deleted through the conversation
    // loader; all others, including null, go to MessageUtils.deleteMessage.
    if (imMessage != null && imMessage.conversationId.isNullOrEmpty()) {
        baseIMViewModel?.conversationLoader?.deleteLocalMessage(imMessage)
    } else {
        MessageUtils.deleteMessage(imMessage)
    }
    MethodCollector.o(6934)
}
