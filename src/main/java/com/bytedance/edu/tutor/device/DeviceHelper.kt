package com.bytedance.edu.tutor.device

import android.content.Context

/** Screen facts that layouts choose by. */
object DeviceHelper {
    /** A tablet-sized screen: its shorter side is at least 600dp. */
    fun isLargeScreen(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
