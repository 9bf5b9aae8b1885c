/*
 * Maps a Configuration orientation constant to a readable label. Any other value, including
 * ORIENTATION_UNDEFINED, gives "unknown".
 */
package com.bytedance.edu.tutor.tools

import android.content.res.Configuration

fun describeOrientation(value: Int): String {
    return when (value) {
        Configuration.ORIENTATION_PORTRAIT -> {
            "portrait"
        }
        Configuration.ORIENTATION_LANDSCAPE -> {
            "landscape"
        }
        else -> {
            "unknown"
        }
    }
}
