/*
 * Plugin entry that builds a fresh AnnieXCardPluginModule on each createPluginModule call; that
 * module supplies the card view and its listing metadata.
 */
package com.bytedance.stark.plugin.bullet.anniex

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.plugin.Plugin
import com.bytedance.ies.stark.plugin.PluginModule

class AnnieXCardPlugin : Plugin() {

  override fun createPluginModule(): PluginModule {
    MethodCollector.i(51039);
    var test = AnnieXCardPluginModule();
    MethodCollector.o(51039);
    return test;
  }
}
