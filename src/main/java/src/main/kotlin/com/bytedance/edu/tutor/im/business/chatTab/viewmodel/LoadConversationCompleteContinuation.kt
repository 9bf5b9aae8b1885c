/*
 * Suspending callback that ignores its coroutine scope and tells the view model's conversation
 * load helper that loading has completed.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class LoadConversationCompleteContinuation(private val viewModel: ChatCoreViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutine: CoroutineScope) {
        viewModel.conversationLoadHelper.onLoadComplete()
    }
}
