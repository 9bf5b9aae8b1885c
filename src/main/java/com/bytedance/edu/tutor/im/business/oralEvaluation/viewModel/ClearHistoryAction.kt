/*
 * Clears the server-side history of the view model's conversation with a synchronous request, then
 * either shows a failure toast or restarts the conversation through a cold start. Failures surface
 * only as toasts and a skipped cold start. Exceptions thrown by the request are not caught in this
 * method.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.toast.ToastManager
import hippo.ai_tutor.api.kotlin.ClearConversationHistoryRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes

/**
 * 清空历史记录
 *
 * @param viewModel ViewModel
 */
internal class ClearHistoryAction(private val viewModel: OralEvaluationViewModel) {

    suspend operator fun invoke() {
        TutorLogger.error("ORAL_EVALUATION_TAG", "clearHistory conversationId=${viewModel.conversationId} ")
        // A conversation id that does not parse as a Long falls back to 0, e.g. "abc" becomes 0L,
        // and the request is still sent.
        val conversationId = viewModel.conversationId.toLongOrNull() ?: 0L
        // Biz params come from the view model first, then from the app's aid with the
        // SpokenEnglish scene. A missing service, missing aid or non-numeric aid falls back to
        // 520947.
        val bizParams = viewModel.bizParams ?: getService(AppInfoService::class)?.getAid()?.let { aid ->
            BizParams(aid.toLongOrNull()
                ?: 520947, BizScenes.SpokenEnglish.value.toLong())
        } ?: BizParams(520947, BizScenes.SpokenEnglish.value.toLong())
        val response = BrisaBexApiService.clearConversationHistorySync(
            ClearConversationHistoryRequest(
                conversationId = conversationId,
                bizParams = bizParams
            )
        )
        if (!response.statusInfo.isSuccess()) {
            // Status 10018 shows the server's message if it is non-empty and shows nothing
            // otherwise. Every other failure shows the generic retry toast.
            if (response.statusInfo.statusCode == 10018) response.statusInfo.statusMsg?.takeIf { it.isNotEmpty() }?.let {
                ToastManager.show(it)
            }else ToastManager.show("清空历史记录失败，请重试")


            return
        }
        // Reached only on success, so a failed clear never resets the conversation.
        viewModel.triggerColdStart()
    }
}
