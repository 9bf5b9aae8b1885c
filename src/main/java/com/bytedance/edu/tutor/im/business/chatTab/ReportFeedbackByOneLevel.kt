/*
 * Submits a conversation feedback request by passing it unchanged to
 * BrisaBexApiService.submitConversationFeedbackSync.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import hippo.ai_tutor.api.kotlin.SubmitConversationFeedbackReq
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService

internal suspend fun reportFeedbackByOneLevel(req: SubmitConversationFeedbackReq) {
    BrisaBexApiService.submitConversationFeedbackSync(req)
}
