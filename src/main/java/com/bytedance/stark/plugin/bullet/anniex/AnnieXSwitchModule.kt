/*
 * Global plugin module that reports itself valid and returns a new AnnieXSwitchLayout, built from
 * the module's context, each time it is shown. Its metadata places it in the Annie group at order
 * 7, right after the card module's 6.
 */
package com.bytedance.stark.plugin.bullet.anniex

import android.view.LayoutInflater
import android.view.View

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.plugin.BasePluginModule
import com.bytedance.ies.stark.plugin.PluginModule

class AnnieXSwitchModule : BasePluginModule() {

  override fun onShowPluginView(inflater: LayoutInflater): View {
    MethodCollector.i(51067);
    var test = AnnieXSwitchLayout.ANNIEX_DISENABLE;
    // context!! throws if the module has no context when its view is shown.
    var test2 = AnnieXSwitchLayout(context!!);
    MethodCollector.o(51067);
    return test2;
  }

  override val pluginLogo: Int
    get() = 2131232495

  override val pluginName: String
    get() = "AnnieX Switch"

  override val pluginDescription: String
    get() = "融合容器开关，打开以后原直播容器页面默认走融合容器"

  override val groupName: String
    get() = "Annie"

  override val orderIndex: Int
    get() = 7

  override val type: PluginModule.Type
    get() = PluginModule.Type.GLOBAL

  override val isValid: Boolean
    get() = true
}
