/*
 * Extends MultiTypeAdapter with an optional header view in the first position and an optional
 * footer view in the last position. It also adds two built-in item classes that render as blank
 * Space rows. getItemViewType maps the header and footer slots to reserved view types, and
 * onCreateViewHolder wraps the stored views in plain ViewHolders. isValidPosition keeps binding,
 * item ids and binder lookup away from those slots. Both slots are worked out from the current
 * itemCount on every call.
 */
package com.bytedance.pony.xspace.widgets.recyclerview.multitype.loadmore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder

class AdvancedMultiTypeAdapter : MultiTypeAdapter() {
    class PlaceholderItem

    class DividerItem

    class PlaceholderItemBinder : LayoutBinder<PlaceholderItem>() {
        /**
         * onCreateViewHolder below builds the view without inflating, so this layout id is never
         * read.
         */
        override val layoutResId: Int get() = 0
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = KotlinViewHolder(Space(parent.context))
        override fun onBindViewHolder(holder: KotlinViewHolder, item: PlaceholderItem) {}
    }

    class DividerItemBinder : LayoutBinder<DividerItem>() {
        override val layoutResId: Int get() = 0
        // No layout to inflate: the divider row is a blank Space.
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = KotlinViewHolder(Space(parent.context))
        override fun onBindViewHolder(holder: KotlinViewHolder, item: DividerItem) {}
    }
    companion object {
        // View types reserved for the header and footer views
        const val HEADER_ID = -1024
        const val FOOTER_ID = -2048
    }

    init {
        // Registering both binders lets callers put PlaceholderItem or DividerItem objects into
        // items and get an empty row for each.
        register(PlaceholderItem::class.java, PlaceholderItemBinder())
        register(DividerItem::class.java, DividerItemBinder())
    }

    private var header: View? = null
    private var footer: View? = null

    fun setFooter(vFooter: View) {
        footer = vFooter
    }

    private fun hasHeader(): Boolean = header != null

    private fun hasFooter(): Boolean = footer != null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            HEADER_ID -> {
                // With no view set, an empty Space stands in so a holder is still returned;
                // ViewHolder is abstract, hence the anonymous subclass.
                val view = header ?: Space(parent.context)
                object : ViewHolder(view) {}
            }
            FOOTER_ID -> {
                val view = footer ?: Space(parent.context)
                object : ViewHolder(view) {}
            }
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: List<Any>) {
        // Header and footer holders have no binder, so the parent's binding is skipped for them.
        if (!isValidPosition(position)) {
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // itemCount is not overridden, so the header and footer take over the first and last
            // counted positions instead of adding new ones.
            position == 0 && hasHeader() -> HEADER_ID
            position == itemCount - 1 && hasFooter() -> FOOTER_ID
            else -> super.getItemViewType(position)
        }
    }

    override fun getItemId(position: Int): Long {
        // Header and footer slots get id 0, and so does every position while items is empty.
        return if (!isValidPosition(position)) {
            0L
        } else super.getItemId(position)
    }

    override fun getItemBinder(holder: ViewHolder): ItemBinder<Any, ViewHolder>? {
        return if (!isValidPosition(holder.adapterPosition)) {
            null
        } else super.getItemBinder(holder)
    }

    /**
     * Example: with itemCount 5 and only a footer set, position 4 is rejected and positions 0 to 3
     * pass; an empty items list rejects every position.
     */
    private fun isValidPosition(position: Int): Boolean {
        if (items.isEmpty()) {
            return false
        }
        if (position == 0 && hasHeader()) {
            return false
        }
        return if (position == itemCount - 1 && hasFooter()) {
            false
        } else true
    }
}
