package com.ixlaren.photo.uikit.recyclerview.multitype.binder

import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder

/**
 * The photo kit's item binder: one layout per item type, bound through [bind], over the shared
 * RecyclerView kit's layout binder.
 */
abstract class ItemBinder<T> : LayoutBinder<T>() {

    abstract fun getLayoutId(): Int

    override val layoutResId: Int get() = getLayoutId()

    open fun bind(holder: KotlinViewHolder, item: T) {}

    override fun onBindViewHolder(holder: KotlinViewHolder, item: T) = bind(holder, item)
}
