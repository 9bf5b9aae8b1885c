package com.bytedance.edu.tutor.mediaTool.video.util

private var autoPlayEnabled: Boolean = true
/**
 * Top-level mutable state, shared by every caller in the process.
 */
var brightnessLevel = -1f
var bufferDuration:Long = 0

fun setAutoPlayEnabled(enabled: Boolean) {
    autoPlayEnabled = enabled
}
