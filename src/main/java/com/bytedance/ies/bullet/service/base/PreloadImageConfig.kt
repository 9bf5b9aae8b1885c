/*
 * Describes one image to preload by URL; unlike fonts and scripts, it carries no expiry.
 */
package com.bytedance.ies.bullet.service.base

data class PreloadImageConfig(val url: String,
                          val priority: Int,
                          val serial: Boolean,
                          val enableMemory: Boolean)
