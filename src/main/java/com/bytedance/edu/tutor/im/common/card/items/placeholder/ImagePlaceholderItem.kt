/*
 * Shows a single placeholder image inside a card, taking the drawable resource id from the item's
 * integer content.
 */
package com.bytedance.edu.tutor.im.common.card.items.placeholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.model.card.IntegerCardItem
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import hippo.message.ai_tutor_im.message.kotlin.CardMessage

class ImagePlaceholderItem : BaseCardItemBinder<IntegerCardItem>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder =
        KotlinViewHolder(inflater.inflate(2131624050, parent, false))

    override fun bindView(holder: KotlinViewHolder, item: IntegerCardItem) {
        super.bindView(holder, item)
        // The !! throws if the holder has no container view or if the layout lacks this image
        // view.
        val ivPlaceholder = holder.containerView?.findViewById<AppCompatImageView>(R.id.ne)!!
        // falls back to the default image resource when the item carries none
        ivPlaceholder.setImageResource(item.content ?: 2131230993)
    }

    /**
     * This returns null for every message, so index matching never selects this binder for
     * incoming card messages.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? = null
}
