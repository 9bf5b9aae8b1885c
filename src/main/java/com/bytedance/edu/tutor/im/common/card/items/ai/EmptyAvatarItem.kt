/*
 * Claims avatar card messages sent by the system and shows them with a fixed layout. It adds no
 * binding of its own beyond what the base binder does.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType

class EmptyAvatarItem : BaseCardItemBinder<AvatarCardEntity>() {

    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        // Both checks must pass. An Avatar card from a non-system sender, or an unrecognised type
        // value, yields null and leaves the message unclaimed by this binder.
        return if (CardType.findByValue(cardMessage.cardType) == CardType.Avatar && MessageUtils.isSystemSender(message)) {
            cardType
        } else {
            null
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder =
        KotlinViewHolder(inflater.inflate(2131624041, parent, false))


}
