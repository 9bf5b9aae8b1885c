/*
 * When the searching animation ends, logs the message UUID, then shows the owner's searching state
 * before starting its shimmer animation on the same holder.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.animation.Animator
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.ss.android.agilelogger.ALog

internal class SearchingEndListener(
    private val card: MediaMixCardItem,
    private val owner: AIMediaMixItemBinder,
    private val holder: KotlinViewHolder
) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        ALog.i("AIMediaMixItemBinder", "${card.baseCardMsg?.msgUUID() ?: ""}: anim end")
        owner.showSearchingState(holder)
        owner.startShimmerAnim(holder)
    }
}
