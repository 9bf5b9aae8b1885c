/*
 * Clears a conversation's server-side history and reports failures by toast. Success shows
 * nothing. One status code shows the server's own message, and any other failure shows a fixed
 * text.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.toast.ToastManager
import hippo.ai_tutor.api.kotlin.ClearConversationHistoryRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes

suspend fun clearHistoryAction(model: ChatCoreViewModel) {
    // A non-numeric conversationId is sent as 0. Without model bizParams, the params use the app's
    // aid, a fixed constant when the aid is missing, and the Unknown scene.
    val clearReq = ClearConversationHistoryRequest(
        model.conversationId.toLongOrNull() ?: 0,
        model.bizParams ?: BizParams(getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 520947, BizScenes.Unknown.value.toLong())
    )
    val clearResp = BrisaBexApiService.clearConversationHistorySync(clearReq)

    if (!clearResp.statusInfo.isSuccess()) {
        // For this code, a null or empty server message shows no toast at all.
        if (clearResp.statusInfo.statusCode == 10018) {
            clearResp.statusInfo.statusMsg?.takeIf { it.isNotEmpty() }?.let {
                ToastManager.show(it)
            }
        } else {
            showClearHistoryFailure()
        }
    }
}
