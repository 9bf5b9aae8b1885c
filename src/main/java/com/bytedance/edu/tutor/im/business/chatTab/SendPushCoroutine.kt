/*
 * Delivers a push entry to the chat view model only after the conversation is prepared and the
 * cold boot request has finished, logging each stage.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import com.bytedance.edu.tutor.im.business.chatTab.config.PushEnterParams
import com.bytedance.edu.tutor.log.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Waits for the conversation and the cold boot request, then sends the push message
internal class SendPushCoroutine(
    private val fragment: ChatCoreFragment,
    private val pushEnterParams: PushEnterParams
) {
    suspend fun CoroutineScope.invokeWithScope() {
        if ("ChatCoreFragment".isNotEmpty()) {
            Logger2.i("ChatCoreFragment", "start send push")
        }
        // The two waits run in order, so the push needs the conversation and then the cold request
        // to be done.
        fragment.viewModel.waitConversationPrepared()
        if ("ChatCoreFragment".isNotEmpty()) {
            Logger2.i("ChatCoreFragment", "send push msg: conversation prepared")
        }
        fragment.viewModel.waitColdRequestFinished()
        if ("ChatCoreFragment".isNotEmpty()) {
            Logger2.i("ChatCoreFragment", "send push msg: after cold boot request")
        }
        // A fixed 500 ms pause still comes before the params reach the view model.
        delay(500L)
        fragment.viewModel.onMessageEvent(pushEnterParams)
    }
}
