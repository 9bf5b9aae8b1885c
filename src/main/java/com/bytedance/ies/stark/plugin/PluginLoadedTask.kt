/*
 * Runnable that passes a loaded package name to PluginManager.refreshPlugin and does nothing when
 * the name is null.
 */
package com.bytedance.ies.stark.plugin

internal class PluginLoadedTask(private val packageName: String?) : Runnable {
    override fun run() {
        if (packageName != null) {
            PluginManager.refreshPlugin(packageName)
        }
    }
}
