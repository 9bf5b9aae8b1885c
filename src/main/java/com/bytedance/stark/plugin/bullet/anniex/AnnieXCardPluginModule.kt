/*
 * Plugin module that returns a new AnnieXCardLayout each time its view is shown. It describes
 * itself with a fixed logo resource, name, description, the Annie group and order 6.
 */
package com.bytedance.stark.plugin.bullet.anniex

import android.view.LayoutInflater
import android.view.View

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.plugin.BasePluginModule

class AnnieXCardPluginModule : BasePluginModule() {

  override fun onShowPluginView(inflater: LayoutInflater): View {
    MethodCollector.i(51036);
    // context must be set before the view is shown; if it is null, the !! throws.
    var test = AnnieXCardLayout(context!!);
    MethodCollector.o(51036);
    return test;
  }

  override val pluginLogo: Int
    get() = 2131232495

  override val pluginName: String
    get() = "AnnieXCard"

  override val pluginDescription: String
    get() = "AnnieX极简化卡片扫码入口"

  override val groupName: String
    get() = "Annie"

  override val orderIndex: Int
    get() = 6
}
