package com.bytedance.edu.tutor.im.common.card.items.ai

import android.animation.Animator
import com.bytedance.edu.tutor.tools.show
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

/** Start of the media-mix card's appear animation: the card's views become visible to fade in. */
class StartHandler(private val item: MediaMixCardItem, private val holder: KotlinViewHolder) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        holder.itemView.show()
    }
}
