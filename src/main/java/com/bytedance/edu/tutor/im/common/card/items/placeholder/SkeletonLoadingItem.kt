/*
 * Shows a skeleton placeholder card. Binding finds the SkeletonLoadingWidget in the layout, gives
 * it 16 dp of top content padding, then starts its loading display.
 */
package com.bytedance.edu.tutor.im.common.card.items.placeholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.widgets.SkeletonLoadingWidget
import com.bytedance.edu.tutor.im.model.card.PlaceholderCardItem
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.style.UiUtils
import hippo.message.ai_tutor_im.message.kotlin.CardMessage

/**
 * 骨架屏
 */
class SkeletonLoadingItem : BaseCardItemBinder<PlaceholderCardItem>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder =
        KotlinViewHolder(
            inflater.inflate(
                2131624053,
                parent,
                false
            )
        )

    override fun bindView(holder: KotlinViewHolder, item: PlaceholderCardItem) {
        super.bindView(holder, item)
        // Padding is applied before showLoading is called. Both lookups throw through !! if the
        // container or the widget is missing.
        holder.containerView?.findViewById<SkeletonLoadingWidget>(R.id.ap6)!!
            .setContentPaddingTop(UiUtils.dpToPx(16))
        holder.containerView?.findViewById<SkeletonLoadingWidget>(R.id.ap6)!!.showLoading()
    }

    /**
     * This returns null for every message, so index matching never selects this binder.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? = null
}
