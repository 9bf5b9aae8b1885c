/*
 * Retry action that logs the retry and asks the fragment's view model to reopen the conversation
 * in the IntegratedChat scene.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes

internal class OpenConversationRetry(private val fragment: ChatCoreFragment) : () -> Unit {
    override fun invoke() {
        ALog.e("ChatCoreFragment", "ConversationStatus.Retry")
        // Fragment fields are read when the retry runs, so it uses their current values, and
        // shouldSkipColdStart decides the second argument.
        fragment.viewModel.openConversation(
            OpenConversationRequest(
                BizParams(fragment.appId, BizScenes.IntegratedChat.value.toLong()),
                fragment.conversationId,
                null,
                null,
                fragment.imageSent
            ),
            fragment.shouldSkipColdStart()
        )
    }
}
