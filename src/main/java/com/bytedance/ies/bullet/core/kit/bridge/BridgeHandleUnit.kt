/*
 * Holds one bridge call: its function name, params, a Callback2 and a reject function taking a
 * Throwable.
 */
package com.bytedance.ies.bullet.core.kit.bridge

import com.bytedance.ies.bullet.service.base.bridge.BridgeProtocol.Callback2

data class BridgeHandleUnit(
        val funcName: String,
        val params: Any,
        val callback: Callback2,
        val reject: (Throwable) -> Unit
)
