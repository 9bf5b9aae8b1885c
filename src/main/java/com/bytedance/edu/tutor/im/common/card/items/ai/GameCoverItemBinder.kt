/*
 * Renders game-cover cards. getMessageIndex claims a card message only when its card type is
 * GameCover and the sender is the system. bindView then clears the cover view, sizes it to the
 * screen width minus 32 dp with a height tied to that width, and loads the item's image URL.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType

class GameCoverItemBinder : BaseCardItemBinder<GameCoverItem>() {

    /**
     * Both conditions must hold: returning cardType claims the message, while null declines it.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        return if (CardType.findByValue(cardMessage.cardType) == CardType.GameCover && MessageUtils.isSystemSender(message)) {
            cardType
        } else null
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val view = inflater.inflate(2131624055, parent, false)
        return KotlinViewHolder(view)
    }

    override fun bindView(holder: KotlinViewHolder, item: GameCoverItem) {
        super.bindView(holder, item)

        // Clearing the drawable first keeps a reused holder from showing an earlier image while
        // the new URL loads.
        holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.game_cover_iv)!!.setImageDrawable(null)

        // For example, a 1080 px screen at 3x density gives 32 dp = 96 px, so the width is 984 px
        // and the height is (984 × 0.33236152).toInt() = 327 px.
        val cardWidth = ScreenUtils.getScreenWidth(holder.context) - 32.dpToPx()
        // The cover keeps a fixed aspect ratio of the available width
        holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.game_cover_iv)!!
            .setSize(cardWidth, (cardWidth * 0.33236152f).toInt())
        holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.game_cover_iv)!!
            .setImageURL(item.content?.url)
    }
}
