/*
 * Adapter that lays out a grid of plugin entries: type 101 rows show a category title, type 102
 * rows show a single plugin and type 103 rows show a group, each plugin or group with a name and
 * an icon. onBindViewHolder picks what to bind from item.type, getItemViewType reports that same
 * type, and the span lookup set in onAttachedToRecyclerView uses it to size cells. Taps go through
 * clickItem, which opens the plugin directly or shows a GlobalGroupDialog for the list.
 */
package com.bytedance.ies.stark.framework.ui

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.plugin.CategoryManager
import com.bytedance.ies.stark.plugin.PluginModule

class GlobalModuleAdapter(data: List<PluginViewItem>?) : BaseAdapter(data) {

    init {
        // Types 102 and 103 register the same layout id, so single plugins and groups differ only
        // in what gets bound.
        addItemType(102, 2131624599)
        addItemType(103, 2131624599)
        addItemType(101, 2131624603)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Only item.type chooses the branch; a type other than 101, 102 or 103 binds nothing.
        val item = data?.get(position)
        item?.let {
            when (item.type) {
                // single plugin entry
                102 -> {
                    val pluginList = item.pluginModule
                    pluginList?.let {
                        // Needs at least one entry in pluginModule, since it[0] supplies the name
                        // and logo.
                        holder.setText(R.id.name, it[0].pluginName)
                        // getDrawable throws when the id resolves to no drawable; the catch loads
                        // the fallback id so the cell still gets an icon.
                        val drawable = try {
                            Stark.application?.resources?.getDrawable(it[0].pluginLogo)
                        } catch (throwable: Throwable) {
                            Stark.application?.resources?.getDrawable(2131232353)
                        }
                        drawable?.let { holder.setImageDrawable(R.id.icon, drawable) }
                        // The whole list is passed so that clickItem, not the binding, decides
                        // between opening directly and showing the group dialog.
                        holder.itemView.setOnClickListener { view -> clickItem(view, pluginList) }
                    }
                }
                // plugin group entry, shown with the first non-default logo
                103 -> {
                    val pluginList = item.pluginModule
                    pluginList?.let {
                        holder.setText(R.id.name, it[0].groupName)
                        // Picks the first member whose logo is not the fallback id; e.g. logos
                        // [fallback, A, B] give A, and all-fallback gives null, which loads the
                        // fallback.
                        val firstModule = pluginList.firstOrNull { it.pluginLogo != 2131232353 }
                        val logo = firstModule?.pluginLogo
                        val drawable = try {
                            Stark.application?.resources?.getDrawable(logo ?: 2131232353)
                        } catch (throwable: Throwable) {
                            Stark.application?.resources?.getDrawable(2131232353)
                        }
                        drawable?.let { holder.setImageDrawable(R.id.icon, drawable) }
                        holder.itemView.setOnClickListener { view -> clickItem(view, pluginList) }
                    }
                }
                // category title
                101 -> {
                    holder.setText(R.id.category, CategoryManager.getCategoryDisplayName(item.titleStr))
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // When data is null the base adapter's type is used instead.
        return data?.get(position)?.type ?: super.getItemViewType(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        // Only a GridLayoutManager gets the lookup; any other layout manager keeps its own sizing.
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Plugin and group cells take one span and every other type takes 4, e.g. in a
                    // 4-column grid four plugins share a row while a title fills its own row.
                    return when (getItemViewType(position)) {
                        102, 103 -> 1
                        else -> 4
                    }
                }
            }
        }
    }

    /**
     * view: the clicked item view
     * pluginList: plugins of the clicked item
     */
    fun clickItem(view: View, pluginList: List<PluginModule>) {
        val context = view.context
        val activity = context as? Activity
        if (activity != null) {
            // A context that is not an Activity skips this check; a finishing or destroyed
            // activity closes Stark and opens nothing.
            if (activity.isDestroyed || activity.isFinishing) {
                Stark.close()
                return
            }
        }
        // A lone plugin without a group name opens in place; a group name or several plugins open
        // the dialog, so a one-member group still gets the dialog.
        if (pluginList.size == 1 && pluginList[0].groupName.isNullOrEmpty()) {
            pluginList[0].clickPluginView(view)
        } else {
            GlobalGroupDialog(view.context, pluginList).show()
        }
    }

}
