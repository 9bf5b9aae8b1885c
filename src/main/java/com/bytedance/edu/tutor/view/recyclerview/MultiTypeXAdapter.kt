/*
 * Adapter in which items implementing ItemDelegate choose their own view types and holders; other
 * items fall back to MultiTypeAdapter's type pool. getItemViewType records each delegate under its
 * nonzero type in a lazily created sparse array. onCreateViewHolder reads that array, so a type
 * must be looked up before a holder is created for it. Binding for a delegate item goes to its
 * ItemBinder if it has one, and otherwise to the item itself. The parent's bind then runs as well.
 */
package com.bytedance.edu.tutor.view.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.DefaultTypePool
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.TypePool
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder

open class MultiTypeXAdapter(
  initialCapacity: Int = 0,
  typePool: TypePool = DefaultTypePool()
) : MultiTypeAdapter(ArrayList(initialCapacity), typePool) {

  private var viewTypeDelegates: SparseArrayCompat<ItemDelegate<*>>? = null

  override fun getItemViewType(position: Int): Int {
    when (val item = getItem(position)) {
      is ItemDelegate<*> -> {
        val type = item.getViewType()
        if (type != 0) {
          // The last item seen with a type overwrites the entry, so all delegates sharing a type
          // must create compatible holders.
          getViewTypeDelegates().put(type, item)
          return type
        }
      }
    }
    return super.getItemViewType(position)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val delegate = viewTypeDelegates?.get(viewType)
    return when {
      delegate != null -> {
        val inflater = LayoutInflater.from(parent.context)
        // A null holder from the delegate falls back to the parent's creation.
        delegate.createViewHolder(inflater, parent)
          ?: super.onCreateViewHolder(parent, viewType)
      }
      else -> super.onCreateViewHolder(parent, viewType)
    }
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    position: Int,
    payloads: List<Any>
  ) {
    when (val item = getItem(position)) {
      is ItemDelegate<*> -> {
        when (val delegate = item.getAdapterDelegate()) {
          null -> item.bindViewHolder(holder, payloads)
          else -> {
            @Suppress("UNCHECKED_CAST")
            delegate as ItemBinder<Any, RecyclerView.ViewHolder>
            delegate.onBindViewHolder(holder, item, payloads)
          }
        }
      }
    }
    // Runs for every position after any delegate binding, delegate items included.
    super.onBindViewHolder(holder, position, payloads)
  }

  override fun getItemId(position: Int): Long {
    // An out-of-range position yields -1 instead of throwing.
    val item = items.getOrNull(position) ?: return -1L
    return when (item) {
      is ItemDelegate<*> -> item.getItemId().takeIf { it != -1L } ?: super.getItemId(position)
      else -> super.getItemId(position)
    }
  }

  override fun getItem(position: Int): Any = items[position]

  override fun getItemCount(): Int = items.count()

  /**
   * Creates the array on first use and stores it, so later calls and onCreateViewHolder see the
   * same instance.
   */
  private fun getViewTypeDelegates() = viewTypeDelegates.let {
    return@let it ?: SparseArrayCompat<ItemDelegate<*>>().also {
      viewTypeDelegates = it
    }
  }

}
