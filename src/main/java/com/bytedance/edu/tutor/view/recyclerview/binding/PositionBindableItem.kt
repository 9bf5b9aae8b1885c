package com.bytedance.edu.tutor.view.recyclerview.binding

import androidx.databinding.Observable
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.frameworks.apm.trace.MethodCollector

/**
 * Adds a position plus init and holder-attached hooks, all no-ops by default.
 */
interface PositionBindableItem<T : Observable> : BindableItem<T> {
    fun getPosition(): Int

    fun onInit() {}

    fun onHolderAttached(vh: RecyclerView.ViewHolder) { MethodCollector.i(2206);MethodCollector.o(2206) }

    /** The item itself, as the list holds it. */
    fun self(): Any

    /** The row layout, which the list also uses as the view type. */
    fun getLayoutId(): Int

    /** A holder shows this item now: it is the attached holder. */
    fun bindViewHolder(vh: RecyclerView.ViewHolder) = onHolderAttached(vh)

    /** The holder no longer shows this item. */
    fun bindItem() {}
}
