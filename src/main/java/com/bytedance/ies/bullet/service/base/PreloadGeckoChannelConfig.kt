/*
 * Names one channel to preload, exposing its priority through PriorityConfig; serial defaults to
 * false.
 */
package com.bytedance.ies.bullet.service.base

data class PreloadGeckoChannelConfig(val channel: String, override val priority: Int, val serial: Boolean = false) :
        PriorityConfig(priority)
