/*
 * Wraps a playback rate, and displayString renders Speed(2f) as "2.0 X".
 */
package com.bytedance.edu.tutor.mediaTool.video.util

data class Speed(val speed: Float) {
    val displayString: String
        get() = "$speed X"
}
