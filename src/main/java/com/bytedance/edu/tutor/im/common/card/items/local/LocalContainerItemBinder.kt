/*
 * Binds chat rows whose content is a CardFragment. Each row inflates a layout with a fragment
 * container. On bind, the item's fragment is recorded against the holder, bound to this binder and
 * the item, and attached into that container. Later window attach and detach events forward to the
 * recorded fragment as onCardBound and onCardUnbound. Recycling drops the holder's entry and calls
 * onCardRecycled. The attach callbacks reach a fragment only after bindView has recorded one for
 * that holder.
 */
package com.bytedance.edu.tutor.im.common.card.items.local

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_im.message.kotlin.CardMessage

class LocalContainerItemBinder : BaseCardItemBinder<LocalContainerItemEntity>() {

    /**
     * The fragment of the item bound to each holder. The lifecycle callbacks below forward to it
     * and do nothing while it is null.
     */
    private val holderContents = mutableMapOf<KotlinViewHolder, CardFragment?>()

    override fun bindView(holder: KotlinViewHolder, item: LocalContainerItemEntity) {
        ALog.i("LocalContainerItemBinder", "onBindViewHolder")
        val content = item.content
        // The entry is stored even when content is null, so a holder rebound to an item without
        // content stops forwarding to its previous fragment.
        holderContents[holder] = content
        content?.bindCard(this, item)
        // The container is looked up by id in this holder's inflated row, so each holder gets its
        // own container.
        content?.attachFragment(holder, holder.itemView.findViewById<FragmentContainerView>(R.id.local_fragment_content))
        super.bindView(holder, item)
    }

    override fun onViewAttachedToWindow(holder: KotlinViewHolder) {
        super.onViewAttachedToWindow(holder)
        holderContents[holder]?.onCardBound()
        ALog.i("LocalContainerItemBinder", "onViewAttachedToWindow")
    }

    override fun onViewDetachedFromWindow(holder: KotlinViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holderContents[holder]?.onCardUnbound()
        ALog.i("LocalContainerItemBinder", "onViewDetachedFromWindow")
    }

    override fun onViewRecycled(holder: KotlinViewHolder) {
        super.onViewRecycled(holder)
        // remove returns the previous fragment, so the entry is dropped and the fragment notified
        // in one step. The holder then has no entry until it is bound again.
        holderContents.remove(holder)?.onCardRecycled()
        ALog.i("LocalContainerItemBinder", "onViewRecycled")
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        ALog.i("LocalContainerItemBinder", "onCreateViewHolder")
        return KotlinViewHolder(inflater.inflate(R.layout.local_container_layout, parent, false))
    }

    /**
     * Returns null for every message and card message.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        return null
    }

}
