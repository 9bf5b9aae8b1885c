/*
 * Binds combined-QA card messages to list rows. A message is claimed only when its card type is
 * CombinedQa and the system sent it. Each row is inflated from one fixed layout, and no binding is
 * added beyond the base class.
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

class CombinedQaCardBinder : BaseCardItemBinder<CombinedQaCardItem>() {
    /**
     * A match returns this binder's cardType; any other card type or sender gives null.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        return if (CardType.findByValue(cardMessage.cardType) == CardType.CombinedQa && MessageUtils.isSystemSender(message)) cardType else null
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val view = inflater.inflate(2131624041, parent, false)
        return KotlinViewHolder(view)
    }
}
