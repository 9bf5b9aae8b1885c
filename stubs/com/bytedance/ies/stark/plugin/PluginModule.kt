// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.plugin): one module of a developer-tools plugin, shown under its name; showing and hiding its view go to the registered IPluginModuleWrapper.
package com.bytedance.ies.stark.plugin

import android.view.LayoutInflater
import android.view.View
import com.bytedance.ies.stark.framework.service.ServiceManager

abstract class PluginModule {
    abstract val pluginName: String

    open val pluginLogo: Int
        get() = 0

    open val pluginDescription: String?
        get() = null

    open val groupName: String?
        get() = null

    open val orderIndex: Int
        get() = 0

    // The module's page, shown when its entry is clicked; null shows none.
    open fun onShowPluginView(inflater: LayoutInflater): View? = null

    fun clickPluginView(view: View) {
        ServiceManager.getService(IPluginModuleWrapper::class.java)?.clickPluginView(this, view)
    }

    fun removePluginView() {
        ServiceManager.getService(IPluginModuleWrapper::class.java)?.removePluginView(this)
    }
}
