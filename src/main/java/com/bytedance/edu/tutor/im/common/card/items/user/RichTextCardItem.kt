/*
 * Renders rich-text cards from non-system senders. getMessageText parses the card's JSON content
 * with Gson to get its plain text, returning an empty string when parsing fails. bindView applies
 * line spacing, sets the text as LaTeX, and binds the status widget with a retry-style dispatch.
 * Inserts animate only for the latest message not sent locally, and recycling cancels the widget's
 * pending hide. Text selection exposes the widget's inner text view.
 */
package com.bytedance.edu.tutor.im.common.card.items.user

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.message.DefaultCardMsg
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.card.widgets.MsgStatusWidget
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.RichTextContent

class RichTextCardItem : BaseCardItemBinder<RichTextCardItemEntity>() {

    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        // Claims only RichText cards from non-system senders, and returns null otherwise so other
        // binders can take them.
        return if (CardType.findByValue(cardMessage.cardType) == CardType.RichText && !MessageUtils.isSystemSender(message)) {
            cardType
        } else null
    }

    override fun getMessageText(message: ImMessage, cardMessage: CardMessage): String {
        val content = cardMessage.content
        // A new Gson is built on each call. Any exception, such as malformed JSON, is logged and
        // becomes null.
        val richTextContent = try {
            // The nested TypeToken subclass supplies the RichTextContent type to Gson.
            Gson().fromJson<RichTextContent>(content, RichTextContentTypeToken().type)
        } catch (e: Exception) {
            ALog.e("BaseCardItemBinder", "tryGetCardContent 失败 " + e.message)
            null
        }
        // A failed parse or a missing text field both yield an empty string.
        return richTextContent?.text ?: ""
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        return KotlinViewHolder(inflater.inflate(R.layout.im_list_item_card_rich_text_layout, parent, false))
    }

    override fun bindView(holder: KotlinViewHolder, item: RichTextCardItemEntity) {
        super.bindView(holder, item)
        // Spacing uses 0 extra pixels and a 1.15 multiplier. It is skipped silently when the
        // widget has no text view.
        holder.containerView
            ?.findViewById<CardRichTextWidget>(R.id.rich_text_widget)!!
            .getTextView()
            ?.setLineSpacing(0f, /*lineSpacingMultiplier*/ 1.15f)
        // The text is passed even when null, so the widget decides how to show a card with no
        // content.
        holder.containerView?.findViewById<CardRichTextWidget>(R.id.rich_text_widget)!!.setLatexText(item.content?.text)

        val statusWidget = holder.containerView?.findViewById<MsgStatusWidget>(R.id.im_msg_status_widget)!!
        // A card without a message reports status 1 to the widget.
        statusWidget.bindStatus(
            item.baseCardMsg.message,
            item.baseCardMsg.message?.msgStatus ?: 1
        ) {
            dispatchEvent(DefaultCardMsg(cardMsg = item.baseCardMsg))
        }
    }

    override fun shouldAnimateInsert(entity: RichTextCardItemEntity): Boolean {
        val vm = getViewModel()
        // Messages sent from this device never animate on insert, even when they are the view
        // model's latest.
        return vm?.lastFrom == entity.baseCardMsg.msgUUID()
            && !MessageUtils.isSentByLocal(entity.baseCardMsg.message)
    }

    /**
     * The status widget's pending hide is cancelled before reuse.
     */
    override fun onViewRecycled(holder: KotlinViewHolder) {
        super.onViewRecycled(holder)
        // Cancels the status widget's pending hide before the holder is reused for another item.
        holder.containerView?.findViewById<MsgStatusWidget>(R.id.im_msg_status_widget)!!.cancelPendingHide()
    }

    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo>? {
        // Exposes exactly one selectable region, the rich text widget's text view.
        return listOf(SelectTextInfo(holder.containerView?.findViewById<CardRichTextWidget>(R.id.rich_text_widget)!!.getTextView()))
    }

    /**
     * Subclassing TypeToken keeps RichTextContent as a runtime type that Gson can deserialize
     * into.
     */
    class RichTextContentTypeToken : TypeToken<RichTextContent>()

}
