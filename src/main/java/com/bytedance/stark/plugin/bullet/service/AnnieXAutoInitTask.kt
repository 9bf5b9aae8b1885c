/*
 * Keeps the container tag switch in the dev tool config under "enable_container_tag" and applies
 * it to the shared ContainerTagConfig instance. The setter updates that instance and persists the
 * value. onInit copies the persisted value into the instance and installs a click handler that
 * opens the instance panel for the clicked view. Each body is bracketed by matching
 * MethodCollector.i and MethodCollector.o calls with the same id.
 */
package com.bytedance.stark.plugin.bullet.service

import android.content.Context
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.core.ContainerTagConfig
import com.bytedance.ies.stark.framework.HybridDevTool
import com.bytedance.ies.stark.framework.service.IAutoInitTask

class AnnieXAutoInitTask : IAutoInitTask {
    companion object {
        var showContainerTag: Boolean
            get() {
                MethodCollector.i(50878)
                // A missing or null config value counts as enabled, so tags show by default.
                val enabled = HybridDevTool.getHDTConfig(
                    "enable_container_tag",
                    Boolean::class.java,
                    true
                ) ?: true
                MethodCollector.o(50878)
                return enabled
            }
            set(value) {
                MethodCollector.i(50888)
                // Updating the live config before persisting makes the change visible at once,
                // without waiting for another onInit.
                ContainerTagConfig.Companion.getInstance().showContainerTag = value
                HybridDevTool.setHDTConfig("enable_container_tag", value)
                MethodCollector.o(50888)
            }
    }

    override fun onInit(context: Context) {
        MethodCollector.i(50869)
        // Applies the persisted value at startup, so a value set in an earlier session still
        // holds.
        ContainerTagConfig.Companion.getInstance().showContainerTag = showContainerTag
        // Clicking a container tag opens the instance panel, enabling the dev tool first if needed
        ContainerTagConfig.Companion.getInstance().onContainerTagClick = { view ->
            MethodCollector.i(50890)
            if (HybridDevTool.isEnable()) {
                // A null view is ignored and nothing is opened.
                view?.let { HybridDevTool.openInstancePanel(view) }
            } else {
                // Here the panel is opened only from the Runnable given to switchDevTool, using
                // the Context captured from onInit.
                HybridDevTool.switchDevTool(context, true, Runnable {
                    MethodCollector.i(50876)
                    view?.let { HybridDevTool.openInstancePanel(view) }
                    MethodCollector.o(50876)
                })
            }
            MethodCollector.o(50890)
        }
        MethodCollector.o(50869)
    }
}
