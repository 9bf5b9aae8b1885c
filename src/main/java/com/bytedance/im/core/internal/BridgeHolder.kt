/*
 * Holds an optional OrderIndexBridge set through setBridge. getBridge returns it, or else a lazily
 * built bridge that only uses the interface's default methods.
 */
package com.bytedance.im.core.internal

object BridgeHolder {

    private var bridge: OrderIndexBridge? = null

    private val defaultBridgeProvider: OrderIndexBridge by lazy {
        object : OrderIndexBridge {

        }
    }

    @JvmStatic
    fun setBridge(bridge: OrderIndexBridge) {
        this.bridge = bridge
    }

    @JvmStatic
    fun getBridge(): OrderIndexBridge {
        return bridge ?: getDefaultBridge()
    }

    private fun getDefaultBridge(): OrderIndexBridge {
        return defaultBridgeProvider
    }
}
