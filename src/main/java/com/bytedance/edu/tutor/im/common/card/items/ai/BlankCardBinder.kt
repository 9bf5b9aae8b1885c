/*
 * Binds Blank cards sent by the system to a 1x1 placeholder view whose visibility depends on the
 * chat scene. getMessageIndex decides which messages this binder claims, createViewHolder builds
 * the empty view, and bindView shows it only in the search-result scene.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.edu.tutor.chat.isSearchResultScene
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.message.isSystemSender
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType

class BlankCardBinder : BaseCardItemBinder<BlankCardEntity>() {
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        // Both conditions must hold, so a Blank card from a non-system sender, or a system card of
        // any other type, yields null.
        return if (CardType.findByValue(cardMessage.cardType) == CardType.Blank && isSystemSender(message)) cardType else null
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        // A 1x1 placeholder view; blank cards render nothing.
        val view = View(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(1, 1)
        return KotlinViewHolder(view)
    }

    override fun bindView(holder: KotlinViewHolder, item: BlankCardEntity) {
        super.bindView(holder, item)
        // Visibility is set on every bind in both branches, so a reused holder never keeps the
        // state from its previous scene.
        val inSearchResult = isSearchResultScene(getChatScene())
        val itemView = holder.itemView
        if (inSearchResult) {
            itemView.show()
        } else {
            itemView.hide()
        }
    }
}
