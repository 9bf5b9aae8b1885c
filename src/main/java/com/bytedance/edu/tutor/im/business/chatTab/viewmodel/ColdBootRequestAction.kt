/*
 * Asks the server for a cold-start card message. A successful response carries both a bizUniqueId
 * and card content, and the function builds an IM card message from them and adds it locally
 * through MessageSender. Otherwise it reports the cold-boot failure to the history request. Either
 * way it then saves the cold-boot time, posts FINISH status and signals coldRequestFinishWaiter,
 * the same closing steps coldBootFailure takes.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.history.MessageSender
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.TriggerColdStartMessageRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.message.ai_tutor_im.message.kotlin.ImMessageType
import kotlinx.coroutines.launch

suspend fun coldBootRequestAction(model: ChatCoreViewModel, currentCardID: String?) {
    ALog.i("BaseIMViewModel", "coldBootRequest exec")
    // A null or non-numeric card id is sent as null.
    val cardId: Long? = currentCardID?.toLongOrNull()
    // Unlike the clear-history fallback, a missing aid here becomes 0.
    var aId: Long = getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0

    val request = TriggerColdStartMessageRequest(
        model.conversationId.toLongOrNull() ?: 0,
        cardId, BizParams(aId, BizScenes.IntegratedChat.value.toLong())
    )
    val response = BrisaBexApiService.triggerColdStartMessageSync(request)
    // All three checks are needed because the uuid and content below are read from these fields.
    if (response.statusInfo.isSuccess() && response.bizUniqueId != null && response.cardMessage != null) {
        val cardMessage = response.cardMessage
        val uuid = response.bizUniqueId
        val message = ImMessage.Builder()
            .conversation(model.conversation)
            .msgType(ImMessageType.MESSAGE_TYPE_AI_TUTOR_CARD_MESSAGE.value)
            .content(cardMessage)
            .build()

        message.uuid = uuid
        // A missing msgId is stored as 0. Each server ext entry is copied into the message ext,
        // overwriting any same key.
        message.msgId = response.msgId ?: 0
        message.sender = 10000000L
        response.ext?.forEach {
            message.ext[it.key] = it.value
        }
        MessageSender.addMessage(message)
        ALog.i("ChatCoreViewModel", "cold start add message")
    } else {
        model.historyRequest?.onColdBootFailed()
        ALog.e(
            "ChatCoreViewModel",
            "cold start error: success ${response.statusInfo.isSuccess()} ${response.bizUniqueId} ${response.cardMessage}"
        )
    }
    ChatSp.saveColdBootTime()
    model._conversationStatus.postValue(ConversationStatus.FINISH)
    model.viewModelScope.launch {
        model.coldRequestFinishWaiter.prepared()
    }
}
