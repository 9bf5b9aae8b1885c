package com.bytedance.ies.stark.framework.ui

import com.bytedance.ies.stark.plugin.PluginModule

/**
 * Adapter row: type selects the layout, plugin rows use pluginModule, title rows titleStr.
 */
class PluginViewItem(
    val type: Int,
    val pluginModule: List<PluginModule>? = null,
    val titleStr: String? = null
) {
    companion object
}
