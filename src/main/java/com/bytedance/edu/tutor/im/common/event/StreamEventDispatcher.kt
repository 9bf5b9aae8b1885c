/*
 * Forwards each streamed typing item to the attached view model by its concrete type. Entity items
 * are fetched as chunks, think items are mocked as chunks, typing cards start the typewriter with
 * their callback, scale and enabled flag, and empty items are ignored.
 */
package com.bytedance.edu.tutor.im.common.event

import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.model.model.EmptyItemModel
import com.bytedance.edu.tutor.im.model.model.EntityItemModel
import com.bytedance.edu.tutor.im.model.model.ThinkItemModel
import com.bytedance.edu.tutor.im.model.model.TypingCardMsgModel
import com.bytedance.edu.tutor.im.model.model.TypingCapable

class StreamEventDispatcher {
    /**
     * While this is null, every branch does nothing.
     */
    @JvmField
    var viewModel: BaseIMViewModel? = null

    fun dispatch(event: TypingCapable) {
        when(event) {
            is EntityItemModel-> {
                viewModel?.fetchChunkManager?.fetchChunk(event)

            }
            is ThinkItemModel -> {
                viewModel?.fetchChunkManager?.mockChunk(event)
            }
            is TypingCardMsgModel -> {
                viewModel?.typeWriterManager?.startTyping(event.cardMsg, event.callback, event.scale, event.enabled)
            }
            is EmptyItemModel -> {

            }
        }
    }

    companion object
}
