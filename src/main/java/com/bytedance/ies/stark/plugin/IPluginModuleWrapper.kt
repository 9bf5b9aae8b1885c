/*
 * Declares a service contract, extending IAutoService, for a PluginModule's lifecycle steps:
 * create, mount, unmount and destroy. It also covers clicks on and removal of the module's view,
 * its default category name, sendWsMsgWithHDT messages and events tagged with a plugin class.
 */
package com.bytedance.ies.stark.plugin

import android.view.View
import com.bytedance.ies.stark.framework.service.IAutoService
import org.json.JSONObject

interface IPluginModuleWrapper : IAutoService {

  val pluginLogo: Int

  fun create(pluginModule: PluginModule)

  fun mount(pluginModule: PluginModule, target: Any)

  fun destroy(pluginModule: PluginModule)

  fun unMount(pluginModule: PluginModule, target: Any)

  fun clickPluginView(pluginModule: PluginModule, view: View)

  fun removePluginView(pluginModule: PluginModule)

  fun getDefaultCategoryName(pluginModule: PluginModule): String

  fun sendWsMsgWithHDT(msg: String, params: JSONObject)

  fun sendEvent(
    pluginModule: PluginModule, event: String, params: JSONObject,
    pluginClass: Class<Plugin>
  )
}
