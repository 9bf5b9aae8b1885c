/*
 * Opens the image viewer when an image item in a mix card is tapped. It passes one image URL, the
 * message identifiers in the analyze map, flags from the owner, and the on-screen location of the
 * thumbnail view taken through ImageItemFactory.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.chat.ChatSceneUtils
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.image.browse.ImageViewerLauncher
import com.bytedance.edu.tutor.imageviewer.extension.cutinfo.ImageItemFactory
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import hippo.message.ai_tutor_im.message.kotlin.ImageContent

internal class ImageClickListener(
    private val content: ImageContent,
    private val entity: AIMediaMixItemBinder.ImageMixEntity,
    private val holder: KotlinViewHolder,
    private val owner: AIMediaMixItemBinder
) : (android.view.View) -> Unit {
    /**
     * If the card has no message, conversation_id and message_id hold the text "null", because
     * toString is called on a nullable value. The view with id aps must exist in the holder's
     * container view, or the !! throws.
     */
    override fun invoke(view: android.view.View) {
        // Only one URL is sent: large if present, else middle, else the base url. For example,
        // with large null and middle set, the middle-size URL opens.
        ImageViewerLauncher.openWithBackground(
            imageUrls = listOf(content.largeSizeImageUrl ?: content.middleSizeImageUrl ?: content.url),
            backgroundColor = "00000000",
            analyzeMap = mapOf(
                "conversation_id" to entity.baseCardMsg.message?.conversationId.toString(),
                "message_id" to entity.baseCardMsg.message?.msgId.toString()
            ),
            preView = holder.context,
            isMyMessage = owner.isOwnMessage(entity.msgItem),
            isCourseImage = ChatSceneUtils.isChatCoreScene(owner.currentChatScene()),
            cutInfoList = listOf(
                ImageItemFactory.getViewLocation(
                    holder.containerView?.findViewById<SimpleDrawViewWrapper>(
                        R.id.aps
                    )!!
                )
            )
        )
    }
}
