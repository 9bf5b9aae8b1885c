/*
 * Plugin entry that creates a new AnnieXSwitchModule on each createPluginModule call; that module
 * supplies the switch screen and its metadata.
 */
package com.bytedance.stark.plugin.bullet.anniex

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.plugin.Plugin
import com.bytedance.ies.stark.plugin.PluginModule

class AnnieXSwitchPlugin : Plugin() {

  override fun createPluginModule(): PluginModule {
    MethodCollector.i(51013);
    var test = AnnieXSwitchModule();
    MethodCollector.o(51013);
    return test;
  }
}
