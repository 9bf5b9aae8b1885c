// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.plugin): one module of a developer-tools plugin, shown under its name; showing and hiding its view go to the registered IPluginModuleWrapper.
package com.bytedance.ies.stark.plugin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.framework.service.ServiceManager

abstract class PluginModule {
    open val pluginName: String
        get() = javaClass.simpleName

    // The page or view the module's panel is about, handed in when the panel is opened over it.
    var target: Any? = null

    open val type: Type
        get() = Type.GLOBAL

    // Whether the module has an entry in the panel's grid.
    open val hasEntry: Boolean
        get() = true

    // A notice the panel shows above its target; none by default.
    open val banner: HDTPluginBanner?
        get() = null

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

    enum class Type { GLOBAL, LYNX, WEB_VIEW }

    abstract inner class HDTPluginBanner {
        val context: Context?
            get() = Stark.topActivity() ?: Stark.getApplication()

        fun getTarget(): Any? = target

        abstract fun bannerView(): View?
    }
}
