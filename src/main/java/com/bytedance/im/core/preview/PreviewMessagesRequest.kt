/*
 * Performs one round trip for a page of preview messages. sendRequest builds the request body from
 * the conversation ids, direction, anchor index, limit and optional skip ranges, and sends it.
 * handleResponse then routes the reply to the callback given at construction. A reply counts as
 * success only when the queue item is valid and carries a previewer body whose status equals
 * PREVIEW_OP_SUCCEED; anything else goes to onFailure.
 */
package com.bytedance.im.core.preview

import com.bytedance.im.core.client.callback.Callback2
import com.bytedance.im.core.internal.model.badge.RequestTask
import com.bytedance.im.core.internal.queue.QueueItem
import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.IndexSkipRange
import com.bytedance.im.core.proto.MessageDirection
import com.bytedance.im.core.proto.PreviewOperationStatus
import com.bytedance.im.core.proto.PreviewerMessagesInConversationRequestBody
import com.bytedance.im.core.proto.PreviewerMessagesInConversationResponseBody
import com.bytedance.im.core.proto.RequestBody

class PreviewMessagesRequest(listener: Callback2<PreviewerMessagesInConversationResponseBody>)
    : RequestTask<PreviewerMessagesInConversationResponseBody>(IMCMD.PREVIEWER_GET_MESSAGES_BY_CONVERSATION.value, listener)  {


    override fun handleResponse(item: QueueItem?, runnable: Runnable?) {
        if (isSuccess(item)) {
            val previewer_messages_in_conversation_body = item?.response?.body?.previewer_messages_in_conversation_body
            // isSuccess has already confirmed that this body is non-null, so the !! holds here.
            onSuccess(previewer_messages_in_conversation_body!!)
        } else {
           onFailure(item)
        }
    }

    fun sendRequest(
        conId: String,
        conversationShortId: Long,
        conversationType: Int,
        direction: MessageDirection,
        anchorIndex: Long,
        limit: Int,
        seqId: Int = 0,
        skipRanges: List<IndexSkipRange>? = null
    ) {
        val builder = PreviewerMessagesInConversationRequestBody.Builder()
            .anchor_index(anchorIndex)
            .direction(direction)
            .conversation_id(conId)
            .conversation_short_id(conversationShortId)
            .conversation_type(conversationType)
            .limit(limit)
        // Skip ranges are set only when given; null leaves that field unset in the request body.
        skipRanges?.apply {
            builder.index_skip_ranges(skipRanges)
        }
        send(RequestBody.Builder().previewer_messages_in_conversation_body(builder.build()).build(), seqId)
    }


    override fun isSuccess(item: QueueItem?): Boolean {
        var result = false
        if (item != null) {
            if (item.isValid && item.response?.body?.previewer_messages_in_conversation_body != null
                && item.response?.body?.previewer_messages_in_conversation_body?.status == PreviewOperationStatus.PREVIEW_OP_SUCCEED.value) {
                result = true
            }
        }
        return result
    }

    /**
     * Returning true opts this request into whatever retry the RequestTask base performs.
     */
    override protected fun shouldRetry(): Boolean {
        return true
    }
}
