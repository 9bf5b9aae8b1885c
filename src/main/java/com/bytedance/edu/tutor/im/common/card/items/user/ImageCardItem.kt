/*
 * Renders image cards from non-system senders in the chat list. getMessageIndex claims them, and
 * createViewHolder inflates the image layout. bindView then sizes single_image_view through the
 * shared ImageSizeHelperV2, loads a middle-size thumbnail, and opens a full viewer on click. It
 * also wires the status widget's callback and the long-press action menu. onViewRecycled cancels
 * the status widget's pending hide before the holder is reused.
 */
package com.bytedance.edu.tutor.im.common.card.items.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.chat.ChatSceneUtils
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.message.DefaultCardMsg
import com.bytedance.edu.tutor.im.common.card.util.ImageSizeHelperV2
import com.bytedance.edu.tutor.im.common.card.widgets.MsgStatusWidget
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.image.browse.ImageViewerLauncher
import com.bytedance.edu.tutor.imageviewer.extension.cutinfo.getViewLocation
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setLongClickListener
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType

class ImageCardItem : BaseCardItemBinder<ImageCardEntity>() {

    /**
     * One helper instance per binder, reused for every bindView call.
     */
    private val sizeHelper = ImageSizeHelperV2()

    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        // Returns this binder's cardType only for Image cards whose sender is not a system sender.
        // Null leaves the message for other binders.
        return if (CardType.findByValue(cardMessage.cardType) == CardType.Image && !MessageUtils.isSystemSender(message)) {
            cardType
        } else null
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        return KotlinViewHolder(inflater.inflate(R.layout.im_list_item_card_image_layout, parent, false))
    }

    override fun bindView(holder: KotlinViewHolder, item: ImageCardEntity) {
        super.bindView(holder, item)

        item.content?.let { image ->
            val (width, height) = sizeHelper.calculateResizedSize(image.width, image.height)
            // Every lookup here ends in !!, so the inflated layout must contain single_image_view
            // or binding throws.
            holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.single_image_view)!!.setSize(width, height)
            holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.single_image_view)!!
                .hierarchy.setPlaceholderImage(R.drawable.im_card_image_placeholder)
            holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.single_image_view)!!
                .setImageURI(image.middleSizeImageUrl?: image.url)
            holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.single_image_view)!!.setClickListener {
                // The viewer picks the sharpest URL available: large size first, then middle size,
                // then the plain url.
                val url = image.largeSizeImageUrl?: image.middleSizeImageUrl?: image.url
                ImageViewerLauncher.openWithBackground(
                    urls = listOf(url),
                    imageBackgroundColor = "00000000",
                    params = mapOf(
                        "conversation_id" to item.baseCardMsg.message?.conversationId.toString(),
                        "message_id" to item.baseCardMsg.message?.msgId.toString(),
                    ),
                    context = holder.context,
                    allowSaveIcon =  ChatSceneUtils.isChatCoreScene(getChatScene()),
                    draggableParams = listOf(
                        holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.single_image_view)!!
                            .getViewLocation()
                    )
                )
            }
        }

        val statusWidget = holder.containerView?.findViewById<MsgStatusWidget>(R.id.im_msg_status_widget)!!
        // When the card has no message, status 5 is passed instead.
        statusWidget.bindStatus(
            item.baseCardMsg.message,
            item.baseCardMsg.message?.msgStatus ?: 5
        ) {
            // This lambda is handed to the status widget and re-dispatches the card as a
            // DefaultCardMsg when the widget calls it.
            dispatchEvent(DefaultCardMsg(cardMsg = item.baseCardMsg))
        }
        // A long press opens the action menu anchored to the pressed view.
        holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.single_image_view)!!.setLongClickListener { targetView: View ->
            bindActionMenu(item, targetView)
        }
    }

    override fun onViewRecycled(holder: KotlinViewHolder) {
        super.onViewRecycled(holder)
        val statusWidget = holder.containerView?.findViewById<MsgStatusWidget>(R.id.im_msg_status_widget)!!
        // Cancels the widget's pending hide so it does not act on the row after the row is rebound
        // to another item.
        statusWidget.cancelPendingHide()
    }

}
