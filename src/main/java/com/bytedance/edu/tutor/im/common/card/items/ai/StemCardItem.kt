/*
 * Binds question stem cards in the chat list: the holder is inflated from the stem layout, each
 * bind fills the stem and its text from the entity's content, and the message hooks claim Stem
 * cards from the system sender and give the stem as the message's text.
 */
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
import hippo.message.ai_tutor_im.message.kotlin.StemContent

/**
 * The question stem card: the stem a photographed question was restored to, with its text below.
 */
class StemCardItem : BaseCardItemBinder<StemCardEntity>() {

    /**
     * The view is inflated unattached, because the list adds it to the parent itself.
     */
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder =
        KotlinViewHolder(inflater.inflate(R.layout.im_ai_item_stem_card_layout, parent, false))

    override fun bindView(holder: KotlinViewHolder, item: StemCardEntity) {
        super.bindView(holder, item)
        // Both fields are set on every bind, to an empty string when the content or the field is
        // null, so a reused holder never keeps an earlier card's text.
        holder.containerView.findViewById<TextView>(R.id.stem_card_stem).text = item.content?.stem.orEmpty()
        holder.containerView.findViewById<TextView>(R.id.stem_card_text).text = item.content?.text.orEmpty()
    }

    /**
     * Stem cards sent by the system sender; any other card is left to the other binders.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? =
        if (CardType.findByValue(cardMessage.cardType) == CardType.Stem && MessageUtils.isSystemSender(message)) cardType else null

    /**
     * Parsing the card's raw JSON may throw or give null; either way the text is empty and no
     * exception escapes.
     */
    override fun getMessageText(message: ImMessage, cardMessage: CardMessage): String =
        runCatching { Gson().fromJson(cardMessage.content, StemContent::class.java)?.stem }.getOrNull().orEmpty()
}
