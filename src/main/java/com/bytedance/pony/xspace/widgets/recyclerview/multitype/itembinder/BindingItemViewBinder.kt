/*
 * Adapts multitype's ItemViewBinder to view binding: subclasses supply createBinding and bindItem,
 * and the final overrides wrap the binding in a BindingViewHolder and hand it back on every bind.
 * Creating a holder runs createBinding and then onViewHolderCreated once. A bind with payloads
 * goes through bindItemWithPayloads, which by default ignores the payloads and calls bindItem.
 */
package com.bytedance.pony.xspace.widgets.recyclerview.multitype.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import multitype.ItemViewBinder

abstract class BindingItemViewBinder<T, VB : ViewBinding> : ItemViewBinder<T, BindingItemViewBinder.BindingViewHolder<out VB>>() {

    final override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<VB> {
        val binding = createBinding(inflater, parent)
        val holder =  BindingViewHolder(binding)
        onViewHolderCreated(holder, binding)
        return holder
    }

    abstract fun createBinding(inflater: LayoutInflater, parent: ViewGroup) : VB

    /**
     * Runs once per new holder before it is returned to the adapter; empty by default.
     */
    open fun onViewHolderCreated(holder: BindingViewHolder<out VB>, binding: VB) {

    }

    final override fun onBindViewHolder(holder: BindingViewHolder<out VB>, item: T) {
        val binding: VB = holder.binding
        bindItem(holder, binding, item)
    }

    final override fun onBindViewHolder(holder: BindingViewHolder<out VB>, item: T, payloads: List<Any>) {
        val binding: VB = holder.binding
        bindItemWithPayloads(holder, binding, item, payloads)
    }

    abstract fun bindItem(holder: BindingViewHolder<out VB>, binding: VB, item: T)

    /**
     * Override to apply partial updates; the default treats every payload bind as a full rebind.
     */
    open fun bindItemWithPayloads(holder: BindingViewHolder<out VB>, binding: VB, item: T, payloads: List<Any>) {
        bindItem(holder, binding, item)
    }

    /**
     * Keeps the binding so each bind reuses it; its root view is the item view.
     */
    class BindingViewHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)
}
