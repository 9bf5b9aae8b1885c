package com.bytedance.edu.tutor.im.business.chatTab

import kotlinx.coroutines.CoroutineScope

// Coroutine body for the cold start request
internal class ColdStartCoroutine(
    private val fragment: ChatCoreFragment,
    private val enterFrom: String,
    private val sessionId: String
) {
    suspend fun CoroutineScope.invokeWithScope() {
        // Waits for the conversation, then issues the cold start request
        with(fragment) {
            viewModel.waitConversationPrepared()
            // Must follow the wait, so the cold boot request runs only once the conversation is
            // prepared.
            viewModel.coldBootRequest(shouldSkipColdStart(), enterFrom, sessionId)
        }
    }
}
