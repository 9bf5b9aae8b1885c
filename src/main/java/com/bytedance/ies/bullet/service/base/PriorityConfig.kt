/*
 * Open base whose priority is itself open, so a subclass such as PreloadGeckoChannelConfig can
 * override it.
 */
package com.bytedance.ies.bullet.service.base

open class PriorityConfig(open val priority: Int)
