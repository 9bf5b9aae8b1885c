/*
 * Carries the activity, plugin modules, menu controller, service connection and container view
 * that are used together for one activity. The nested Builder assembles them, and each of its
 * setters returns the builder so calls can be chained.
 */
package com.bytedance.ies.stark.framework

import android.app.Activity
import android.content.ServiceConnection
import android.view.ViewGroup
import com.bytedance.ies.stark.framework.ui.StarkMenuController
import com.bytedance.ies.stark.plugin.PluginModule

class CoreComponent {
    lateinit var activity: Activity
    /**
     * Defaults to an empty list, so a component built without plugin modules has nothing for
     * CoreComponentManager to create or destroy.
     */
    var pluginModules: List<PluginModule> = arrayListOf()
    lateinit var menuController: StarkMenuController
    lateinit var serviceConnection: ServiceConnection
    lateinit var container: ViewGroup

    /**
     * Fields stay unset until their setter runs, and build() copies them all into a fresh
     * CoreComponent.
     */
    class Builder {
        private lateinit var activity: Activity
        private var pluginModules: List<PluginModule> = arrayListOf()
        private lateinit var menuController: StarkMenuController
        private lateinit var serviceConnection: ServiceConnection
        private lateinit var container: ViewGroup

        fun setActivity(activity: Activity) = apply {
            this.activity = activity
        }

        fun setPluginModules(pluginModules: List<PluginModule>) = apply {
            this.pluginModules = pluginModules
        }

        fun menuController(menuController: StarkMenuController) = apply {
            this.menuController = menuController
        }

        fun container(container: ViewGroup) = apply {
            this.container = container
        }

        fun serviceConnection(serviceConnection: ServiceConnection) = apply {
            this.serviceConnection = serviceConnection
        }

        /**
         * Reading an unset lateinit field throws UninitializedPropertyAccessException, so
         * setActivity, menuController, serviceConnection and container must all be called before
         * build(). setPluginModules is the only optional setter.
         */
        fun build(): CoreComponent {
            return CoreComponent().apply {
                this.activity = this@Builder.activity
                this.pluginModules = this@Builder.pluginModules
                this.menuController = this@Builder.menuController
                this.serviceConnection = this@Builder.serviceConnection
                this.container = this@Builder.container
            }
        }
    }
}
