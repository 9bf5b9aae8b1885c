/*
 * Renders loading cards. bindView binds the status widget, drives a Lottie bubble animation from
 * the message status, and dispatches DefaultCardMsg2 while the status is 2. The widget's callback
 * sends a PathCardMsg built from the entity's String content. An insert animates only for the view
 * model's latest message, and these cards offer no selectable text.
 */
package com.bytedance.edu.tutor.im.common.card.items.user

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.message.DefaultCardMsg2
import com.bytedance.edu.tutor.im.common.card.message.PathCardMsg
import com.bytedance.edu.tutor.im.common.card.widgets.MsgStatusWidget
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType

class LoadingCardItem : BaseCardItemBinder<LoadingCardEntity>() {

    /**
     * Returns cardType only for Loading cards not sent by a system sender. Null leaves the
     * message for other binders.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        return if (CardType.findByValue(cardMessage.cardType) == CardType.Loading && !MessageUtils.isSystemSender(message)) {
            cardType
        } else null
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        return KotlinViewHolder(inflater.inflate(R.layout.im_list_item_card_loading_layout, parent, false))
    }

    override fun bindView(holder: KotlinViewHolder, item: LoadingCardEntity) {
        super.bindView(holder, item)

        val statusWidget = holder.containerView?.findViewById<MsgStatusWidget>(R.id.im_msg_status_widget)!!
        // The fallback 2 only reaches the widget. With a null message, the check further down
        // compares null to 2 and dispatches nothing.
        statusWidget.bindStatus(
            item.baseCardMsg.message,
            item.baseCardMsg.message?.msgStatus ?: 2
        ) {
            // A null content becomes an empty path rather than skipping the event.
            dispatchEvent(PathCardMsg(path = item.content ?: "", cardMsg = item.baseCardMsg))
        }

        holder.containerView?.findViewById<TutorLottieAnimationView>(R.id.lottie_animation_view)!!.apply {
            // The asset folder and animation file are set on every bind, before the frame range is
            // chosen.
            setImageAssetsFolder("images")
            setAnimation("qiPaoJiaZaiWhite.json")
            if (item.baseCardMsg.message?.msgStatus == 3) {
                // Status 3 pins both ends of the range to frame 0 with no repeats, so the view
                // shows one still frame.
                setMinAndMaxFrame(0, 0)
                repeatCount = 0
                playAnimation()
            } else {
                setMinAndMaxFrame(0, 76)
                // Any other status loops frames 0 to 76, since -1 is Lottie's infinite repeat
                // count.
                repeatCount = -1
                playAnimation()
            }
        }
        // This check runs on every bind, so rebinding a row whose message is still in status 2
        // dispatches the event again.
        if (item.baseCardMsg.message?.msgStatus == 2) {
            dispatchEvent(DefaultCardMsg2(cardMsg = item.baseCardMsg))
        }
    }

    override fun shouldAnimateInsert(entity: LoadingCardEntity): Boolean {
        val vm = getViewModel()
        // Animates only when the view model's lastFrom equals this card's UUID. With no view model
        // the left side is null, which matches only a null UUID.
        return vm?.lastFrom == entity.baseCardMsg.msgUUID()
    }

    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo>? {
        // Null means this card contributes nothing to text selection.
        return null
    }
}
