/*
 * Vendor and display checks that read the night-mode bits of a Context's configuration and the
 * device's manufacturer string.
 */
package com.bytedance.edu.tutor.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

object DeviceUtils {

    /** Callers reach the checks through the instance, as for a class with one shared instance. */
    val instance: DeviceUtils get() = this

    fun isDarkMode(context: Context): Boolean {
        // Masking isolates the night bits; UI_MODE_NIGHT_UNDEFINED and any other value count as
        // light mode.
        return when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> true
            Configuration.UI_MODE_NIGHT_NO -> false
            else -> false
        }
    }

    fun isOnePlus(): Boolean {
        // OnePlus needs an exact case-insensitive match, while the other checks accept the vendor
        // name anywhere in the upper-cased manufacturer string.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.equals("OnePlus", ignoreCase = true)
    }

    fun isHonor(): Boolean {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.uppercase(Locale.getDefault()).contains("HONOR")
    }

    fun isSamsung(): Boolean {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.uppercase(Locale.getDefault()).contains("SAMSUNG")
    }

    fun isOppo(): Boolean {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.uppercase(Locale.getDefault()).contains("OPPO")
    }
}
