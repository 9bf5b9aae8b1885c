// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.platform.lynx): joins a Lynx card to the bridge registry: the card's bridge calls reach their registered methods, and the container's events reach the card's page.
package com.bytedance.sdk.xbridge.cn.platform.lynx

import android.content.Context
import com.bytedance.ies.bullet.core.kit.bridge.BridgeEvent
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.XBridgeRegistry
import com.zenlafen.tasm.LynxView
import org.json.JSONArray

class LynxBridge(containerID: String, private val view: LynxView, context: Context) {
    init {
        view.bridgeHandler = { name, params, callback ->
            XBridgeRegistry.call(name, params, BridgeContext.Simple(containerID, context).setEngineView(view), callback)
        }
    }

    fun sendEvent(event: BridgeEvent) {
        view.sendGlobalEvent(event.getName(), JSONArray().put(event.getParams()))
    }
}
