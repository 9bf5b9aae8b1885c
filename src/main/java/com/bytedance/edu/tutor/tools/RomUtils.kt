/*
 * Holds two device checks: a class-lookup probe whose result is cached, and a test of build
 * strings for a vendor marker.
 */
package com.bytedance.edu.tutor.tools

import android.os.Build
import android.text.TextUtils
import java.util.Locale

object RomUtils {

    /**
     * The lookup runs at most once: probed is set whether Class.forName returns or throws. Any
     * exception leaves probeResult false for all later calls.
     */
    fun hasProbeClass(): Boolean {
        if (!probed) {
            try {
                if (Class.forName("") != null) {
                    probeResult = true
                    probed = true
                    return true
                }
            } catch (e: Exception) {
                // NO OP
            }
            probed = true
        }
        return probeResult
    }

    /**
     * Matches when Build.USER equals the marker ignoring case, or when a non-empty Build.DISPLAY
     * contains it after lowercasing in the default locale.
     */
    fun isFlyme(): Boolean {
        return (Build.USER.equals(
            "flyme",
            ignoreCase = true
        ) || (!TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.lowercase(Locale.getDefault())
            .contains("flyme")))
    }

    /**
     * Cache state shared by hasProbeClass calls; both start false until the first probe.
     */
    private var probed = false
    private var probeResult = false

}
