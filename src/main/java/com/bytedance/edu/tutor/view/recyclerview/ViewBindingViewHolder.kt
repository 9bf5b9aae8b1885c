/*
 * Wraps a ViewBinding in a view holder whose itemView is the binding's root.
 */
package com.bytedance.edu.tutor.view.recyclerview

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class ViewBindingViewHolder<T : ViewBinding>(@JvmField val binding: T) : RecyclerView.ViewHolder(binding.root)
