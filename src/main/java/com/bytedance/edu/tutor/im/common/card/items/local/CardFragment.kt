/*
 * Contract for card fragments: bindCard receives the binder and item, attachFragment places the
 * fragment into a holder's container, and the bound, unbound and recycled hooks default to no-ops.
 */
package com.bytedance.edu.tutor.im.common.card.items.local

import android.view.ViewGroup
import com.bytedance.edu.tutor.im.common.card.context.CardContext
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

interface CardFragment : CardContext {
    fun bindCard(binder: LocalContainerItemBinder, item: BaseCardItemEntity<*>)

    fun onCardBound() {}

    fun onCardUnbound() {}

    fun onCardRecycled() {}

    fun attachFragment(holder: KotlinViewHolder, container: ViewGroup)
}
