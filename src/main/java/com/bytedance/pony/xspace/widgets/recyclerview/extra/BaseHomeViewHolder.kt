package com.bytedance.pony.xspace.widgets.recyclerview.extra

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Class for creating a [RecyclerView.ViewHolder] that can be bound to a [HomeItem].
 *
 * Subclasses may be specialized to a specific type of [HomeItem].
 */
abstract class BaseHomeViewHolder<T: HomeItem> protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** Called whenever a [HomeItem] object must be bound to the `itemView`. */
    open fun bind(position: Int, item: T) {
    }
}
