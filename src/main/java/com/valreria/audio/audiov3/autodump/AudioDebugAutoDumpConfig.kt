/*
 * Holds two flags for automatic debug dumping, both off by default.
 */
package com.valreria.audio.audiov3.autodump

data class AudioDebugAutoDumpConfig(
    val realtimeAutoDumpEnable: Boolean = false,
    val doraAutoDumpEnable: Boolean = false
)
