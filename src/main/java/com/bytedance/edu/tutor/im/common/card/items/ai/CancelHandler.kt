package com.bytedance.edu.tutor.im.common.card.items.ai

import android.animation.Animator
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

/** A cancelled appear animation of the media-mix card still leaves it on its search result. */
class CancelHandler(
    private val item: MediaMixCardItem,
    private val binder: AIMediaMixItemBinder,
    private val holder: KotlinViewHolder
) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        binder.showSearchResult(holder)
    }
}
