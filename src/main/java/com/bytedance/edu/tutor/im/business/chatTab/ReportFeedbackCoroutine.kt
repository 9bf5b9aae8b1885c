/*
 * Holds a prepared feedback request and submits it when this coroutine body runs inside a caller's
 * scope.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import hippo.ai_tutor.api.kotlin.SubmitConversationFeedbackReq
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import kotlinx.coroutines.CoroutineScope

// Coroutine body that submits the conversation feedback request
internal class ReportFeedbackCoroutine(
    private val request: SubmitConversationFeedbackReq
) {
    suspend fun CoroutineScope.invokeWithScope() {
        // The call's result is ignored, and any exception it throws reaches the launching scope.
        BrisaBexApiService.submitConversationFeedbackSync(request)
    }
}
