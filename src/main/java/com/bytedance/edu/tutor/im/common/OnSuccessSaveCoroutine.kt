/*
 * Forwards a conversation and its success flag to onConversationPrepared, passing no error.
 */
package com.bytedance.edu.tutor.im.common

import com.bytedance.im.core.history.Conversation

internal suspend fun BaseIMViewModel.onSuccessSaveCoroutine(conversation: Conversation, success: Boolean) {
    onConversationPrepared(conversation, success, null)
}
