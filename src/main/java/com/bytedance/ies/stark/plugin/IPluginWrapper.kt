/*
 * Declares a service contract, extending IAutoService, for creating a Plugin with a context and
 * extension, sending messages and events, and attaching a floating view.
 */
package com.bytedance.ies.stark.plugin

import android.content.Context
import android.view.View
import com.bytedance.ies.stark.framework.interfacee.ApplicationExtension
import com.bytedance.ies.stark.framework.service.IAutoService
import com.bytedance.ies.stark.framework.ui.StarkFloatingView
import org.json.JSONObject

interface IPluginWrapper : IAutoService {

  fun create(plugin: Plugin, context: Context, extension: ApplicationExtension)

  fun sendWsMsgWithHDT(msg: String, params: JSONObject)

  fun sendEvent(
    plugin: Plugin, event: String, params: JSONObject,
    eventId: String
  )

  /**
   * The defaults let callers pass only the plugin and view, giving zero size and ratio, gravity
   * true and margin 3.
   */
  fun setFloatingView(
    plugin: Plugin, view: View,
    size: Float = 0.0f, ratio: Float = 0.0f, gravity: Boolean = true,
    margin: Int = 3
  ): StarkFloatingView?

}
