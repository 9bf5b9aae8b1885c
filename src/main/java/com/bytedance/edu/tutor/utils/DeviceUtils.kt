package com.bytedance.edu.tutor.utils

import android.content.Context

object DeviceUtils {
    /** A device whose smallest screen side is at least 600dp counts as a pad. */
    fun isPad(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
