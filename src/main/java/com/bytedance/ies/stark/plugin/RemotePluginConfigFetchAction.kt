/*
 * A singleton function object that, when invoked, asks HDTRemotePluginConfigCenter for the remote
 * plugin list.
 */
package com.bytedance.ies.stark.plugin

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.framework.XDBLog

object RemotePluginConfigFetchAction : () -> Unit {
    override fun invoke() {
        MethodCollector.i(34529)
        fetchRemotePluginConfig()
        MethodCollector.o(34529)
    }

    private fun fetchRemotePluginConfig() {
        MethodCollector.i(34530)
        // runCatching stops any exception from the fetch from escaping invoke; a failure is only
        // logged at debug level under the "plugin" tag.
        runCatching {
            HDTRemotePluginConfigCenter.getRemotePluginList()
        }.onFailure {
            XDBLog.d("plugin", "obtain remote plugin config but => $it")
        }
        MethodCollector.o(34530)
    }
}
