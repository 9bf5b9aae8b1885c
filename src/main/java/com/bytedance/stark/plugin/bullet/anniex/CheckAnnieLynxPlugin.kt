/*
 * Plugin entry that, once the application is created, registers CheckAnniePluginModule's remote
 * session handler. It also builds that module with the LYNX type. super.onApplicationCreated runs
 * before the handler is registered.
 */
package com.bytedance.stark.plugin.bullet.anniex

import android.content.Context

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.plugin.Plugin
import com.bytedance.ies.stark.plugin.PluginModule

class CheckAnnieLynxPlugin : Plugin() {

  override fun onApplicationCreated(context: Context) {
    MethodCollector.i(51074);
    super.onApplicationCreated(context);
    CheckAnniePluginModule.listenRemote();
    MethodCollector.o(51074);
  }

  override fun createPluginModule(): PluginModule {
    MethodCollector.i(51092);
    var test = CheckAnniePluginModule(PluginModule.Type.LYNX);
    MethodCollector.o(51092);
    return test;
  }
}
