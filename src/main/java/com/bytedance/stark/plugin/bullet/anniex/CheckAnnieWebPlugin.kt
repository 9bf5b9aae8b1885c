/*
 * Supplies a plugin whose module factory returns a CheckAnniePluginModule of the web-view type,
 * wrapped in paired MethodCollector enter and exit calls.
 */
package com.bytedance.stark.plugin.bullet.anniex

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.plugin.Plugin
import com.bytedance.ies.stark.plugin.PluginModule

class CheckAnnieWebPlugin : Plugin() {
    override fun createPluginModule(): PluginModule {
        MethodCollector.i(51006)
        var obj = CheckAnniePluginModule(
            PluginModule.Type.WEB_VIEW
        )
        MethodCollector.o(51006)
        return obj
    }
}
