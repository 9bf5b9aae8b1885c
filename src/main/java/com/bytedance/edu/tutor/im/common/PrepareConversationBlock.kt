/*
 * Runs the view model's getConversation lookup for one conversation id on the IO dispatcher. It
 * then returns that nullable string result to the suspending caller.
 */
package com.bytedance.edu.tutor.im.common

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PrepareConversationBlock(private val model: BaseIMViewModel, private val conversationId: String) {
    public suspend fun runPrepare(): String? {
        return withContext(Dispatchers.IO) {
            return@withContext model.getConversation(conversationId)
        }
    }



}
