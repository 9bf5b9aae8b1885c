/*
 * Shows every plugin of a group in one list: assigning groupModules rebuilds the root LinearLayout
 * with one GroupModuleItemContainer per plugin and asks each plugin to render into its container.
 * removeAllModules asks each plugin to remove its view and keeps the containers.
 */
package com.bytedance.ies.stark.framework.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.bytedance.ies.stark.plugin.PluginModule

class GroupModuleLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var groupModules: List<PluginModule>? = null
        set(value) {
            field = value
            bindModules()
        }

    init {
        LayoutInflater.from(context).inflate(2131624602, this)
    }

    private fun bindModules() {
        // Clearing first keeps a reassignment from stacking old rows; a null list leaves the root
        // empty.
        findViewById<LinearLayout>(R.id.root).removeAllViews()
        groupModules?.forEach { plugin ->
            val module = GroupModuleItemContainer(context).also { it.module = plugin }
            findViewById<LinearLayout>(R.id.root).addView(module)
            // Runs after addView, so the container is already in the layout when the plugin
            // renders into it.
            plugin.clickPluginView(module)
        }
    }

    fun removeAllModules() {
        groupModules?.forEach { plugin ->
            plugin.removePluginView()
        }
    }

}
