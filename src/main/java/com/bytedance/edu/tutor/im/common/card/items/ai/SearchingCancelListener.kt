/*
 * When the searching animation is cancelled, logs the message UUID, then switches the holder to
 * the owner's searching state and starts the shimmer animation in that order.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.animation.Animator
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.ss.android.agilelogger.ALog

internal class SearchingCancelListener(
    private val card: MediaMixCardItem,
    private val owner: AIMediaMixItemBinder,
    private val holder: KotlinViewHolder
) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        ALog.i("AIMediaMixItemBinder", "${card.baseCardMsg?.msgUUID() ?: ""}: anim cancel")
        owner.showSearchingState(holder)
        owner.startShimmerAnim(holder)
    }
}
