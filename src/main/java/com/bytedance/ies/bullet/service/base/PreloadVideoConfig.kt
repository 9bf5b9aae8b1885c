/*
 * Describes one video to preload, keyed by id, with one uri plus a list of URLs, an h265 flag, and
 * the usual priority, serial, memory and expiry fields.
 */
package com.bytedance.ies.bullet.service.base

data class PreloadVideoConfig(val id: String,
                           val h265: Boolean,
                           val uri: String,
                           val url: List<String>,
                           val priority: Int,
                           val serial: Boolean,
                           val enableMemory: Boolean,
                           val expire: Long)
