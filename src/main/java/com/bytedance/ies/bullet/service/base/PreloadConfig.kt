/*
 * Groups preload entries by resource kind; each list is nullable and defaults to null when that
 * kind is absent.
 */
package com.bytedance.ies.bullet.service.base

data class PreloadConfig(
    val geckoChannel:List<PreloadGeckoChannelConfig>? = null,
    val image:List<PreloadImageConfig>? = null,
    val font: List<PreloadFontConfig>? = null,
    val video: List<PreloadVideoConfig>? = null,
    val js: List<PreloadJsConfig>? = null
)
