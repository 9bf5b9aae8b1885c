// Stand-in for the maker's multi-type RecyclerView kit (com.bytedance.pony.xspace.widgets.recyclerview.multitype): creates and binds the holder of one item type.
package com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter

abstract class ItemBinder<T, VH : RecyclerView.ViewHolder> {
    /** The adapter this binder was registered with. */
    lateinit var adapter: MultiTypeAdapter
        internal set

    val adapterItems: List<Any> get() = adapter.items

    abstract fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH

    abstract fun onBindViewHolder(holder: VH, item: T)

    open fun onBindViewHolder(holder: VH, item: T, payloads: List<Any>) {
        onBindViewHolder(holder, item)
    }

    fun getPosition(holder: RecyclerView.ViewHolder): Int = holder.adapterPosition

    open fun getItemId(item: T): Long = RecyclerView.NO_ID

    open fun onViewRecycled(holder: VH) {}

    open fun onFailedToRecycleView(holder: VH): Boolean = false

    open fun onViewAttachedToWindow(holder: VH) {}

    open fun onViewDetachedFromWindow(holder: VH) {}
}
