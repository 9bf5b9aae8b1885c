/*
 * Sends a conversation feedback request through the service client's synchronous submit call, from
 * inside a suspend function.
 */
package com.bytedance.edu.tutor.feedback

import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.ai_tutor.api.kotlin.SubmitConversationFeedbackReq

internal suspend fun runInScope(req: SubmitConversationFeedbackReq) {
    BrisaBexApiService.Client.submitConversationFeedbackSync(req)
}
