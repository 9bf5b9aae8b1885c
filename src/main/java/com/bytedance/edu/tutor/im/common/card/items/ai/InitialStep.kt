package com.bytedance.edu.tutor.im.common.card.items.ai

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.PropertyAnimation
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

/** First step of the media-mix card's appear animation: the card content fades in. */
class InitialStep(private val holder: KotlinViewHolder) : (PropertyAnimation) -> Unit {
    override fun invoke(animation: PropertyAnimation) {
        animation.setTarget2(holder.containerView.findViewById(R.id.card_content))
        animation.setAlpha(floatArrayOf(0f, 1f))
    }
}
