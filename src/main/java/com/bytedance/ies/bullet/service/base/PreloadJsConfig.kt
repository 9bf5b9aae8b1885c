/*
 * Describes one script to preload by URL, with a string memory priority beside the integer load
 * priority, and an expiry.
 */
package com.bytedance.ies.bullet.service.base

data class PreloadJsConfig(val url: String,
                           val priority: Int,
                           val serial: Boolean,
                           val enableMemory: Boolean,
                           val memoryPriority: String,
                           val expire: Long)
