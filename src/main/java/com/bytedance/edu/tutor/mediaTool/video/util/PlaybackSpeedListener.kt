/*
 * Single-method callback that receives the new Speed value.
 */
package com.bytedance.edu.tutor.mediaTool.video.util

interface PlaybackSpeedListener {
    fun onSpeedChanged(speed: Speed)
}
