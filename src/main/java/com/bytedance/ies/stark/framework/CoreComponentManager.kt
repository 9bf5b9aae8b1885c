/*
 * Keeps a process-wide registry that maps an activity's hashCode to its CoreComponent and to that
 * component's plugin modules. putComponent registers a component and creates its plugins, while
 * removeComponent or release destroys them. Components are held weakly, but the plugin lists are
 * held strongly until they are removed.
 */
package com.bytedance.ies.stark.framework

import android.app.Activity
import android.view.ContextThemeWrapper
import com.bytedance.ies.stark.framework.impl.PluginExtensionImpl
import com.bytedance.ies.stark.framework.interfacee.IReleaseAble
import com.bytedance.ies.stark.plugin.PluginModule
import java.lang.ref.WeakReference
import java.util.HashMap

object CoreComponentManager : IReleaseAble {
    /**
     * Weak references let a component be garbage collected, after which lookups for its key return
     * null.
     */
    private val components = HashMap<Int, WeakReference<CoreComponent>>()
    private val pluginModules = HashMap<Int, List<PluginModule>>()

    override fun init() {
    }

    fun getComponent(activity: Activity?): CoreComponent? {
        // A null activity falls back to key 0, both here and in removeComponent.
        return components[activity?.hashCode() ?: 0]?.get()
    }

    fun removeComponent(activity: Activity?) {
        components.remove(activity?.hashCode() ?: 0)
        // Plugins are destroyed only when a list was stored under this key, so removing an unknown
        // activity does nothing.
        pluginModules.remove(activity?.hashCode() ?: 0)?.forEach {
            it.destroy()
        }
    }

    fun putComponent(activity: Activity, component: CoreComponent) {
        components[activity.hashCode()] = WeakReference(component)
        component.pluginModules.also {
            pluginModules[activity.hashCode()] = it
            val pluginExtension = PluginExtensionImpl(component)
            // Every plugin in the list gets the same extension, which wraps this component, and a
            // context that layers the float window theme over the activity.
            val context = ContextThemeWrapper(activity, R.style.stark_FloatWindowTheme)
            it.forEach { pluginModule -> pluginModule.create(pluginExtension, context) }
        }
    }

    fun getTopComponent(): CoreComponent? {
        val activity = AppComponentManager.getForegroundManager().foregroundActivity?.get()
        return if (activity != null) {
            getComponent(activity)
        } else {
            null
        }
    }

    fun getComponentList(): List<CoreComponent?> {
        // Entries whose component has been collected appear as null in the returned list.
        return components.values.map {
            it.get()
        }
    }

    override fun release() {
        // Destroys the plugins of every registered activity before both maps are emptied.
        pluginModules.forEach {
            it.value.forEach { plugin ->
                plugin.destroy()
            }
        }
        pluginModules.clear()
        components.clear()
    }
}
