/*
 * Renders a user-sent text-and-image card in the chat list. It claims TextAndImage cards that are
 * not from the system sender and inflates the image card layout. On each bind it fills the status
 * widget, then the first image, then the rich text. The first image is sized by the shared
 * ImageSizeHelperV2, opens a full-screen viewer on click and the action menu on long click. Text
 * visibility and margins are set after the image block because they read the image view's final
 * visibility. Recycling cancels the status widget's pending hide, and selection goes through the
 * rich text widget's inner TextView.
 */
package com.bytedance.edu.tutor.im.common.card.items.user

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.chat.ChatSceneUtils
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.message.DefaultCardMsg
import com.bytedance.edu.tutor.im.common.card.util.ImageSizeHelperV2
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.card.widgets.MsgStatusWidget
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.image.browse.ImageViewerLauncher
import com.bytedance.edu.tutor.imageviewer.extension.cutinfo.getViewLocation
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setLongClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.edu.tutor.guix.style.UiUtils
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.TextAndImageContent

class ImageCardItemBinder : BaseCardItemBinder<TextAndImageCardEntity>() {

    /**
     * One size helper per binder instance, reused for every image this binder binds.
     */
    private val imageSizeHelper = ImageSizeHelperV2()

    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        // Yields this binder's cardType only for TextAndImage cards whose sender is not the
        // system. Any other card type, or a system-sent card, gives null.
        return if (CardType.findByValue(cardMessage.cardType) == CardType.TextAndImage && !MessageUtils.isSystemSender(message)) {
            cardType
        } else {
            null
        }
    }

    override fun getMessageText(message: ImMessage, cardMessage: CardMessage): String {
        // Parses the card content as TextAndImageContent. A failed parse or missing text gives an
        // empty string.
        return MsgUtil.tryGetCardContent<TextAndImageContent>(cardMessage.content)?.text ?: ""
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        return KotlinViewHolder(inflater.inflate(R.layout.im_card_item_image_layout, parent, false))
    }

    override fun bindView(holder: KotlinViewHolder, item: TextAndImageCardEntity) {
        super.bindView(holder, item)

        // 5 is the status used when the card has no message
        holder.containerView?.findViewById<MsgStatusWidget>(R.id.card_msg_status)!!.bindStatus(item.baseCardMsg.message, item.baseCardMsg.message?.msgStatus ?: 5) {
            dispatchEvent(DefaultCardMsg(cardMsg = item.baseCardMsg))
        }

        val imageView = holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.image_content)
        // With no images, this block is skipped and the image stays hidden; the text is set up below.
        imageView?.isVisible = false
        // Only the first image is shown; any further images in the content are ignored.
        item.content?.images?.firstOrNull()?.let { image ->
            // the image is hidden only when it is explicitly marked invisible
            imageView!!.isVisible = image.isVisible != false
            // Scales the source width and height through the helper, and toInt truncates the
            // results to whole pixels.
            val (width, height) = imageSizeHelper.calculateResizedSize(image.width, image.height)
            imageView.setSize(width.toInt(), height.toInt())
            imageView.hierarchy.setPlaceholderImage(R.drawable.image_placeholder)
            // Loads the middle-size URL, or the original url when it is null. The placeholder
            // shows until the image arrives.
            imageView.setImageURI(image.middleSizeImageUrl ?: image.url)

            imageView.setClickListener {
                // Picks the largest available URL: large first, then middle, then the original.
                val largeImageUrl = image.largeSizeImageUrl ?: image.middleSizeImageUrl ?: image.url
                // Both ids pass through toString, so a card with no message sends the text "null".
                // The drag origin is the view's location read at click time.
                ImageViewerLauncher.openWithBackground(listOf(largeImageUrl), imageBackgroundColor = "00000000",
                        params = mapOf("conversation_id" to item.baseCardMsg.message?.conversationId.toString(),
                        "message_id" to item.baseCardMsg.message?.msgId.toString()), context = holder.context,
                        allowSaveLocal = item.canSaveImage(),
                        allowSaveIcon = ChatSceneUtils.isChatCoreScene(this@ImageCardItemBinder.getChatScene()),
                        draggableParams = listOf(imageView.getViewLocation()))
            }
            imageView.setLongClickListener {
                //长按弹出菜单
                bindActionMenu(item, it)
            }
        }
        val textView = holder.containerView?.findViewById<CardRichTextWidget>(R.id.message_text)!!
        // Hidden for null or empty text, but the text is still passed to the widget below either
        // way.
        textView.isVisible = !item.content?.text.isNullOrEmpty()
        textView.getTextView()?.setLineSpacing(0f, 1.15f);
        textView.setLatexText(item.content?.text)
        // Runs after the image block so the check sees this item's image visibility. For example,
        // with a visible image the text sits 10dp below it; otherwise the top margin is 0.
        textView.setMargins(top = if (imageView?.isVisible == true) UiUtils.dpToPx(10) else 0)
        // Applies only when the text is empty and the first image is explicitly marked invisible.
        // A missing image list makes the comparison null, so no margin is changed.
        if (item.content?.text.isNullOrEmpty() && item.content?.images?.firstOrNull()?.isVisible == false) {
            secondaryItemView?.setMargin(bottom = 1)
        }
    }

    override fun onViewRecycled(holder: KotlinViewHolder) {
        super.onViewRecycled(holder)
        // Cancels any hide the status widget still has pending from its previous binding.
        holder.containerView?.findViewById<MsgStatusWidget>(R.id.card_msg_status)!!.cancelPendingHide()
    }

    override fun getSelectTextInfos(
        holder: KotlinViewHolder
    ): List<SelectTextInfo> {
        // One selectable region, the rich text widget's inner TextView. The !! throws if the
        // message_text view is absent.
        return listOf(
            SelectTextInfo(
                holder.containerView?.findViewById<CardRichTextWidget>(R.id.message_text)!!.getTextView()
            )
        )
    }
}
