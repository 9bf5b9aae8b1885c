/*
 * Holds the Argus init config inside a singleton that is created on first use. Its parts are
 * exposed as read-only properties, and defaults fill in when the config or a section of it is
 * missing. Set config before reading from the manager: until then isEnabled is false and the other
 * properties are null. A coroutine scope on the IO dispatcher is created once per instance and
 * shared by its users.
 */
package com.bytedance.ies.argus.base

import android.app.Application
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.argus.api.interfaces.ArgusCallback
import com.bytedance.ies.argus.api.interfaces.ArgusInitConfig
import com.bytedance.ies.argus.api.interfaces.ArgusMonitor
import com.bytedance.ies.argus.api.interfaces.ArgusOptions
import com.bytedance.ies.argus.strategy.ArgusStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class ArgusManager {
    companion object {
        /**
         * By default a Kotlin lazy value initializes under a lock, so concurrent first reads of
         * instance create only one manager.
         */
        private val lazyInstance = lazy { ArgusManager() }

        val instance: ArgusManager
            get() {
                return lazyInstance.value
            }
    }

    init {
        MethodCollector.i(49569)
    }

    private val strategyLazy = lazy { StrategyAdapter() }

    val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    init {
        MethodCollector.o(49569)
    }

    var config: ArgusInitConfig? = null
        get() {
            return field
        }

    val options: ArgusOptions
        get() {
            MethodCollector.i(49588)
            // While no core options are set, each read builds a new default ArgusOptions, so the
            // values are not shared between reads.
            val options: ArgusOptions = config?.core?.options?: ArgusOptions()
            MethodCollector.o(49588)
            return options
        }

    val isEnabled: Boolean
        get() {
            return config?.core?.enabled?: false
        }

    val reportConfig: ArgusInitConfig.ReportConfig?
        get() {
            return config?.report
        }

    val application: Application?
        get() {
            return config?.application
        }

    val monitor: ArgusMonitor?
        get() {
            return config?.monitor
        }

    val callback: ArgusCallback?
        get() {
            return config?.callback
        }

    inner class StrategyAdapter: ArgusStrategy {

    }
}
