package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.google.gson.Gson
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.FeedbackContent

/**
 * The answer feedback card: its title asks how the answer was; like and dislike go through the
 * feedback menu of the base binder.
 */
class FeedbackCardItem : BaseCardItemBinder<FeedbackCardEntity>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder =
        KotlinViewHolder(inflater.inflate(R.layout.im_ai_item_feedback_card_layout, parent, false))

    override fun bindView(holder: KotlinViewHolder, item: FeedbackCardEntity) {
        super.bindView(holder, item)
        holder.containerView.findViewById<TextView>(R.id.feedback_card_title).text = item.content?.title.orEmpty()
        val menu = buildFeedbackMenu(item.baseCardMsg)
        holder.containerView.findViewById<TextView>(R.id.feedback_card_like).setOnClickListener { menu.helpfulCallback?.invoke() }
        holder.containerView.findViewById<TextView>(R.id.feedback_card_dislike).setOnClickListener { menu.unHelpfulCallback?.invoke() }
    }

    /**
     * Feedback cards sent by the system sender; any other card is left to the other binders.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? =
        if (CardType.findByValue(cardMessage.cardType) == CardType.Feedback && MessageUtils.isSystemSender(message)) cardType else null

    override fun getMessageText(message: ImMessage, cardMessage: CardMessage): String =
        runCatching { Gson().fromJson(cardMessage.content, FeedbackContent::class.java)?.title }.getOrNull().orEmpty()
}
