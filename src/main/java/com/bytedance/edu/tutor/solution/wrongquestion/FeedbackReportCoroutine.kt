/*
 * Builds a message-error conversation feedback request that carries the given label as custom
 * feedback and submits it synchronously from a suspend function.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.ai_tutor.api.kotlin.FeedbackDetail
import hippo.ai_tutor.api.kotlin.SubmitConversationFeedbackReq
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.conversation.kotlin.FeedbackType

internal class FeedbackReportCoroutine(private val label: String?) {
    suspend fun runFeedbackReport() {
        // The app id falls back to 0 when the service is missing, returns no aid, or returns an
        // aid that is not numeric.
        val aid = getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L
        // A null label is sent as an empty custom feedback string; the level-one list holds one
        // fixed code, and the level-two list is empty.
        val req = SubmitConversationFeedbackReq(
            bizParams = BizParams(
                bizAppId = aid,
                bizScenes = BizScenes.MiddleSchoolQA.value.toLong(),
            ),
            conversationId = 0L,
            messageId = 0L,
            feedbackDetail = FeedbackDetail(
                levelOneLabel = listOf(10001),
                levelTwoLabel = emptyList(),
                customFeedback = label ?: ""
            ),
            type = FeedbackType.MsgErr
        )
        // No exception is caught here, so a failed submission propagates to whoever calls
        // runFeedbackReport.
        BrisaBexApiService.submitConversationFeedbackSync(req)
    }
}
