/*
 * Forwards each method name and its BridgePerfData to WebBridge.onPerfDataReady.
 */
package com.bytedance.ies.bullet.kit.web.bridge

import com.bytedance.ies.bullet.core.kit.bridge.BridgePerfData

internal class PerfDataReadyFunction(private val bridge: WebBridge) : Function2<String, BridgePerfData, Unit> {
    override fun invoke(p1: String, p2: BridgePerfData) {
        bridge.onPerfDataReady(p1, p2)
    }
}
