/*
 * Shows the plugin panel: a four-column grid of global plugin modules, a banner pager, close and
 * settings buttons, and a version label. Each time the view is attached, it reads the top
 * component's modules, filters and sorts them through PluginModuleManger, and keeps only the
 * GLOBAL type. It then groups them and turns each group into a PluginViewItem for
 * GlobalModuleAdapter. The item list is shared with the adapter and emptied on detach, so every
 * attach rebuilds it from scratch.
 */
package com.bytedance.ies.stark.framework.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brisabex.hippo.R
import com.bytedance.ies.stark.framework.CoreComponentManager
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.framework.ui.setting.SettingActivity
import com.bytedance.ies.stark.plugin.PluginModule
import com.bytedance.ies.stark.plugin.PluginModuleManger
import android.content.Intent

internal class StarkPluginView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attributeSet, defStyleAttr) {

    private var gridAdapter: GlobalModuleAdapter? = null
    private val itemList = mutableListOf<PluginViewItem>()
    private val bannerHelper = BannerHelper()

    init {
        inflate(context, 2131624610, this)
        findViewById<RecyclerView>(R.id.adr).layoutManager =
            GridLayoutManager(context, 4)

        findViewById<ImageView>(R.id.adp).setOnClickListener {
            Stark.close()
        }

        findViewById<ImageView>(R.id.adq).setOnClickListener {
            context.startActivity(Intent(context, SettingActivity::class.java))
            Stark.close()
        }

        findViewById<TextView>(R.id.ax2).text = "V.${Stark.getHybridDevToolVersion()}"
    }

    private fun getModules(): List<PluginModule> {
        // Falls back to an empty list when there is no top component, so the filtering, grouping
        // and banner steps then work on an empty list.
        return CoreComponentManager.getTopComponent()?.pluginModules ?: mutableListOf()
    }

    private fun getSortModules(): List<PluginModule> {
        return getModules().let {
            PluginModuleManger.filterAndSortModules(it)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val sortModules = getSortModules()
        val globalModules = PluginModuleManger.getTypeModules(sortModules, PluginModule.Type.GLOBAL)
        // The item type follows the first module of each group: 101 for a title group, labelled
        // with its category name; 102 when the group name is null or empty; 103 otherwise.
        PluginModuleManger.groupModules(PluginModuleManger.getModuleGroups(globalModules)).forEach {
            if (it[0].isTitlePluginModule()) {
                itemList.add(PluginViewItem(101, it, it[0].categoryName()))
            } else {
                if (it[0].getGroupName().isNullOrEmpty()) {
                    itemList.add(PluginViewItem(102, it))
                } else {
                    itemList.add(PluginViewItem(103, it))
                }
            }
        }
        // The adapter keeps a reference to itemList, so after the first attach a refresh is enough
        // to show the rebuilt list.
        if (gridAdapter == null) {
            gridAdapter = GlobalModuleAdapter(itemList)
            findViewById<RecyclerView>(R.id.adr).adapter = gridAdapter
        } else {
            gridAdapter!!.notifyDataSetChanged()
        }
        // Banners are bound from the unsorted-by-group GLOBAL modules, not from the grouped items.
        bannerHelper.bindBanners(context, findViewById<ViewPager>(R.id.eu), globalModules)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing here stops the next onAttachedToWindow from appending a second copy of every
        // group to the shared list.
        itemList.clear()
        gridAdapter?.notifyDataSetChanged()
    }
}
