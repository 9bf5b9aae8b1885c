/*
 * Turns the IM core library's callback-based conversation lookup into a suspend call.
 * openConversation suspends and asks ConversationManager for the conversation, passing a
 * ConversationFetchCallback that holds the continuation. Whichever of onSuccess or onError runs
 * resumes that continuation with a pair in which exactly one side is non-null: the bundle on
 * success, the IMError on failure.
 */
package com.bytedance.edu.tutor.im.common

import com.bytedance.edu.tutor.coroutine.ContinuationUtils
import com.bytedance.edu.tutor.im.message.ConversationRequest
import com.bytedance.edu.tutor.imservice.ConversationBundle
import com.bytedance.edu.tutor.imservice.IMService
import com.bytedance.im.core.client.callback.Callback2
import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.history.ConversationIdentifier
import com.bytedance.im.core.history.ConversationManager
import com.bytedance.im.core.history.IMError
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class IMServiceImpl : IMService {

    companion object {
        private const val TAG = "IMServiceImpl"
    }

    /**
     * Stays suspended until the fetch callback resumes it. The numeric form of conversationId is
     * also passed, and it falls back to 0 when the id does not parse as a Long, so "abc" gives 0.
     */
    override suspend fun openConversation(
            conversationType: Int,
            conversationId: String,
            inboxType: Int
    ): Pair<ConversationBundle?, IMError?> = suspendCancellableCoroutine { continuation ->
        ConversationManager.getInstance().getConversation(
                conversationType,
                conversationId,
                conversationId.toLongOrNull() ?: 0,
                inboxType,
                ConversationFetchCallback(conversationId, continuation),
                true
        )
    }


    /**
     * Keeps the id the caller asked for, so the bundle's ConversationRequest carries that id,
     * while the identifier is built from the id reported by the returned conversation.
     */
    class ConversationFetchCallback(
            private val conversationId: String,
            private val continuation: CancellableContinuation<Pair<ConversationBundle?, IMError?>>
    ) : Callback2<Conversation> {
        override fun onSuccess(conversation: Conversation) {
            ALog.i(TAG, "getConversation onSuccess")
            val cid = ConversationIdentifier(conversation.conversationId)
            ContinuationUtils.resumeSafely(
                    continuation,
                    ConversationBundle(
                            conversation,
                            cid,
                            ConversationRequest(conversationId)
                    ) to null
            )
        }

        override fun onError(error: IMError) {
            ALog.e(TAG, "getConversation onFailure")
            // Failure resumes with a null bundle and the error, so callers must check the second
            // element before using the first.
            ContinuationUtils.resumeSafely(continuation, null to error)
        }
    }


}
