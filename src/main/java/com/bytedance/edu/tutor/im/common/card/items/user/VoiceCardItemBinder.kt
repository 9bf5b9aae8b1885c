/*
 * Renders a user-sent text-and-voice card. It claims TextAndVoice cards that are not from the
 * system sender and inflates the student voice layout. On bind it shows the text with LaTeX
 * support, hides the audio play view and binds the message status. The status widget's callback
 * dispatches a DefaultCardMsg for the card. On recycling the status widget's pending hide is
 * cancelled, and the text view is offered for selection.
 */
package com.bytedance.edu.tutor.im.common.card.items.user

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.message.DefaultCardMsg
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.card.widgets.IMSelfAudioPlayView
import com.bytedance.edu.tutor.im.common.card.widgets.MsgStatusWidget
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.TextAndVoiceContent

class VoiceCardItemBinder : BaseCardItemBinder<VoiceCardItemEntity>() {
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        // Yields this binder's cardType only for TextAndVoice cards not sent by the system, and
        // null for anything else.
        return if (CardType.findByValue(cardMessage.cardType) == CardType.TextAndVoice && !MessageUtils.isSystemSender(message)) {
            cardType
        } else {
            null
        }
    }

    override fun getMessageText(message: ImMessage, cardMessage: CardMessage): String {
        // Parses the content as TextAndVoiceContent. A failed parse or missing text gives an empty
        // string.
        return MsgUtil.tryGetCardContent<TextAndVoiceContent>(cardMessage.content)?.text ?: ""
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        return KotlinViewHolder(inflater.inflate(R.layout.im_card_item_student_voice_layout, parent, false))
    }

    override fun bindView(holder: KotlinViewHolder, item: VoiceCardItemEntity) {
        super.bindView(holder, item)
        // Text visibility is never toggled here, unlike the image card, and empty or null text is
        // still passed to the widget.
        val textView = holder.containerView?.findViewById<CardRichTextWidget>(R.id.voice_message_text)!!
        textView.getTextView()?.setLineSpacing(0f, 1.15f);
        textView.setLatexText(item.content?.text)

        // The audio play view is hidden on every bind, so this card shows only text and status.
        holder.containerView?.findViewById<IMSelfAudioPlayView>(R.id.im_voice_play)!!.hide()
        // 5 is the status used when the card has no message
        holder.containerView?.findViewById<MsgStatusWidget>(R.id.card_msg_status)!!
            .bindStatus(item.baseCardMsg.message, item.baseCardMsg.message?.msgStatus ?: 5) {
                dispatchEvent(DefaultCardMsg(cardMsg = item.baseCardMsg))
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
        // Uses safe calls, so a missing view or TextView gives a SelectTextInfo holding null
        // rather than throwing.
        return listOf(SelectTextInfo(holder.containerView?.findViewById<CardRichTextWidget>(R.id.voice_message_text)?.getTextView()))
    }
}
