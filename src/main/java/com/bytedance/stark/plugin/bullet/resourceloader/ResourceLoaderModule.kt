/*
 * Registers the resource-loading debug panel as a global plugin, placed one slot after the base
 * order and valid only while the stored container type is Bullet, which is also the default when
 * unset.
 */
package com.bytedance.stark.plugin.bullet.resourceloader

import android.view.LayoutInflater
import android.view.View

import com.brisabex.hippo.R
import com.bytedance.ies.stark.plugin.BasePluginModule
import com.bytedance.ies.stark.plugin.PluginModule
import com.bytedance.ies.stark.util.StarkGlobalSp

class ResourceLoaderModule : BasePluginModule() {

    override fun onShowPluginView(inflater: LayoutInflater): View {
        // The given inflater is unused; the panel builds itself from the module context, which
        // must be non-null here.
        return LynxResourceHookLayout(getContext()!!)
    }

    override fun getType(): PluginModule.Type {
        return PluginModule.Type.GLOBAL
    }

    override fun isValid(): Boolean = StarkGlobalSp.getString("container_type", "Bullet") == "Bullet"

    override fun getOrderIndex(): Int {
        return super.getOrderIndex() + 1
    }

    override fun getGroupName(): String = "Lynx"

    override fun getPluginDescription() = "XResourceLoader 资源加载拦截和替换"

    override fun getPluginLogo(): Int {
        return R.drawable.k_
    }

    override fun getPluginName(): String {
        return "XResourceLoader"
    }
}
