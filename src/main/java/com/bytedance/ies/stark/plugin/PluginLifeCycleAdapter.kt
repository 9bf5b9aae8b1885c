/*
 * An open base class of empty lifecycle hooks for a plugin and its modules; subclasses override
 * only the callbacks they need.
 */
package com.bytedance.ies.stark.plugin

import com.bytedance.frameworks.apm.trace.MethodCollector

/**
 * Every hook body is empty, so its parameter goes unused; the suppression keeps that from being
 * reported.
 */
@Suppress("UNUSED_PARAMETER")
open class PluginLifeCycleAdapter {
    open fun onCreate(plugin: Plugin) {
        MethodCollector.i(34582)
        MethodCollector.o(34582)
    }

    open fun onCreateModule(pluginMode: PluginModule) {
        MethodCollector.i(34676)
        MethodCollector.o(34676)
    }

    open fun onDestroyModule(pluginMode: PluginModule) {
        MethodCollector.i(34718)
        MethodCollector.o(34718)
    }
}
