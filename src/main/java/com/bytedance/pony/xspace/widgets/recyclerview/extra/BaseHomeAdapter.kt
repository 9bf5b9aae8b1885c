/*
 * Adapter that keeps its items in a mutable list and looks up each item's view type and holder
 * factory in a registry keyed by the item's runtime class. getItemViewType asks the registry for
 * the type of the item at a position. onCreateViewHolder passes that type back to get a
 * ViewHolderConfig, which builds the holder. onBindViewHolder casts the holder to VH and hands it
 * the item at that position.
 */
package com.bytedance.pony.xspace.widgets.recyclerview.extra

import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.atomic.AtomicInteger

/**
 * Base adapter that binds [HomeItem]s to [BaseHomeViewHolder]s.
 */
open class BaseHomeAdapter<Item : HomeItem, VH : BaseHomeViewHolder<Item>> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = mutableListOf<Item>()
    private val viewTypes = ViewTypeRegistry()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        bindItem(holder as VH, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    @CallSuper
    open fun createItemViewHolder(parent: ViewGroup, viewType: Int): VH {
        @Suppress("UNCHECKED_CAST")
        return viewTypes.configFor(viewType).createViewHolder(parent) as VH
    }

    override fun getItemCount(): Int = items.size

    @CallSuper
    open fun bindItem(holder: VH, position: Int) {
        holder.bind(position, getItem(position))
    }

    @CallSuper
    override fun getItemViewType(position: Int): Int {
        // The lookup uses the exact runtime class, so each subclass of a registered item type
        // needs its own entry unless a default config exists.
        return viewTypes.viewTypeFor(getItem(position).javaClass)
    }

    open fun getItem(position: Int): Item {
        return items[position]
    }

    @Suppress("UNCHECKED_CAST")
    inner class ViewTypeRegistry {
        private val viewTypeByClass = mutableMapOf<Class<out HomeItem>, Int>()
        private val configByType = mutableMapOf<Int, ViewHolderConfig>()
        private val nextViewType = AtomicInteger(0)
        private var defaultViewType = Int.MAX_VALUE
        private var defaultConfig: ViewHolderConfig? = null

        fun configFor(viewType: Int) : ViewHolderConfig {
            // When no config is stored for this type, the default config is used. If that is also
            // null, the !! on the missing entry throws NullPointerException.
            if (configByType[viewType] == null) {
                return defaultConfig ?: configByType[viewType]!!
            }
            return configByType[viewType]!!
        }

        fun viewTypeFor(itemClass: Class<out Item>) : Int {
            // A class with no registered type maps to defaultViewType (Int.MAX_VALUE) only while a
            // default config exists, and configFor turns that type back into the default config.
            // Without a default config, the !! throws NullPointerException.
            if (viewTypeByClass[itemClass] == null && defaultConfig != null) {
                return defaultViewType
            }
            return viewTypeByClass[itemClass]!!
        }
    }
}
