/*
 * Describes one font to preload by URL, with priority, serial, memory and expiry settings.
 */
package com.bytedance.ies.bullet.service.base

data class PreloadFontConfig(val url: String,
                             val priority: Int,
                             val serial: Boolean,
                             val enableMemory: Boolean,
                             val expire: Long)
