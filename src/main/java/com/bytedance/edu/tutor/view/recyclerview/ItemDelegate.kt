/*
 * Lets a list item supply its own view type, view holder and binding to MultiTypeXAdapter, or hand
 * binding to an ItemBinder.
 */
package com.bytedance.edu.tutor.view.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder

interface ItemDelegate<T> {
  /**
   * Returning 0 leaves the type to the adapter's type pool.
   */
  fun getViewType(): Int
  fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder?
  fun bindViewHolder(holder: RecyclerView.ViewHolder, payloads: List<@JvmWildcard Any>)
  /**
   * -1 means no id of its own, so the adapter uses its parent's id.
   */
  fun getItemId(): Long = -1
  fun getAdapterDelegate(): ItemBinder<T, RecyclerView.ViewHolder>? = null
}
