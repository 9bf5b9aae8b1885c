package com.bytedance.edu.tutor.mediaTool.video.util

/** Playback state shared by the video layers in the process. */
object PlaybackConfig {
private var autoPlayEnabled: Boolean = true
/**
 * Top-level mutable state, shared by every caller in the process.
 */
var brightnessLevel = -1f
var bufferDuration:Long = 0

fun setAutoPlayEnabled(enabled: Boolean) {
    autoPlayEnabled = enabled
}

/** Set once the video view has rendered its first frame. */
var renderStarted = false
}
