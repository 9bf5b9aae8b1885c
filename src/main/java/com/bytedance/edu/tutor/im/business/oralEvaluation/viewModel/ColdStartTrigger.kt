/*
 * Asks the server for a cold-start card for the model's conversation and, on success, adds the
 * returned card to the local message list. The request is made only when the model has bizParams.
 * A failed status retries through triggerColdStart with count plus one, while a success marks the
 * model cold-started. First show is reported at the end on every path unless the data came from
 * cache.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.history.MessageSender
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.lynx.webview.util.DebugFlags
import com.bytedance.edu.tutor.tools.AppContext
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.tutor.guix.toast.ToastManager
import hippo.ai_tutor.api.kotlin.TriggerColdStartMessageRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.biz.kotlin.SpokenEnglishParams
import hippo.message.ai_tutor_im.message.kotlin.ImMessageType

suspend fun runSuspend(
    model: OralEvaluationViewModel,
    count: Int,
    isFromCache: Boolean,
) {
    if (model.bizParams != null) {
        // A non-numeric conversation id becomes 0 instead of throwing; for example "abc" gives 0L.
        val safeConversationId = model.conversationId.toLongOrNull() ?: 0L
        val params = model.bizParams ?: run {
            val appId = getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L
            BizParams(appId, BizScenes.SpokenEnglish.value.toLong())
        }
        // Because params is the model's own bizParams object here, setting the grade changes the
        // model's params too. A missing account service or a non-numeric grade falls back to
        // Grade.Unknown.
        params.spokenEnglishParams = SpokenEnglishParams(
            getService(AccountService::class)?.getGrade()?.toIntOrNull() ?: Grade.Unknown.value
        )
        val request = TriggerColdStartMessageRequest(
            conversationId = safeConversationId,
            bizParams = params
        )
        val resp = BrisaBexApiService.triggerColdStartMessageSync(request)
        if (!resp.statusInfo.isSuccess()) {
            TutorLogger.error("ORAL_EVALUATION_TAG", "triggerColdStartMessageSync error resp=${resp}")
            if (DebugFlags.isDebugMode(AppContext.getContext())) {
                ToastManager.show("口语，冷启接口失败")
            }
            // Execution continues after this retry, so the response is still logged and first show
            // is still reported below.
            model.triggerColdStart(count + 1, true)

        } else {
            // This is set on any successful status, even when the response carries no card.
            model.isColdStarted = true
            // A card is added only when both the unique id and the content are present. The id
            // becomes the message uuid, and a missing msgId defaults to 0.
            if (resp.bizUniqueId != null && resp.cardMessage != null) {
                val message = ImMessage.Builder().conversation(model.conversation)
                    .msgType(ImMessageType.MESSAGE_TYPE_AI_TUTOR_CARD_MESSAGE.value)
                    .content(resp.cardMessage!!)
                    .build()
                message.uuid = resp.bizUniqueId!!
                message.msgId = resp.msgId ?: 0L
                message.setSender(10000000L)
                // Any extra response fields are copied entry by entry into the message's ext map
                // before the message is added.
                resp.ext?.let { mapTmp ->
                    mapTmp.forEach { (key, value) ->
                        message.ext.put(key, value)
                    }
                }
                MessageSender.addMessage(message)
                TutorLogger.info("ORAL_EVALUATION_TAG", "triggerColdStartMessageSync 添加冷启卡片")
            }
        }
        TutorLogger.debug("ORAL_EVALUATION_TAG", "triggerColdStartMessageSync resp=${resp}")
    }
    // This runs after both the success and failure paths, and also when bizParams is null.
    if (!isFromCache) {
        model.reportFirstShow()
    }
}
