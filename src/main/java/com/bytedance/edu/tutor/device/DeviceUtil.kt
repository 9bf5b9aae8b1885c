package com.bytedance.edu.tutor.device

import android.content.Context
import android.content.res.Configuration

object DeviceUtil {
    /** Whether the context's screen is in landscape orientation. */
    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
