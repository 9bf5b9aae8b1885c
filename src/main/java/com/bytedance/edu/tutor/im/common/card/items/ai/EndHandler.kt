package com.bytedance.edu.tutor.im.common.card.items.ai

import android.animation.Animator
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

/** End of the media-mix card's appear animation: the card settles on its search result. */
class EndHandler(
    private val item: MediaMixCardItem,
    private val binder: AIMediaMixItemBinder,
    private val holder: KotlinViewHolder
) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        binder.showSearchResult(holder)
    }
}
