package com.bytedance.android.anniex.monitor

import com.Logger
import com.zenlafen.devtoolwrapper.LynxDevtool

import java.lang.reflect.Method

import org.json.JSONObject

/**
 * Lookup function for Lynx performance metrics method
 * This function looks up the LynxDevtool.onPerfMetricsEvent method
 * for performance metric reporting
 */
internal object LynxPerfMethodLookup : () -> Method? {
    override fun invoke(): Method? {
        return lookupPerfMetricsMethod()
    }

    /**
     * Looks up method for performance metrics event reporting
     *
     * @return Method for reporting performance metrics, or null when it is not available
     */
    fun lookupPerfMetricsMethod(): Method? {
        // Reflection lets this run on Lynx builds that lack onPerfMetricsEvent(String,
        // JSONObject). Any Throwable, including linkage errors, is logged and yields null.
        return try {
            LynxDevtool::class.java
                .getMethod("onPerfMetricsEvent", String::class.java, JSONObject::class.java)
        } catch (e: Throwable) {
            Logger.logError(
                "AnnieXMonitorManager",
                "Lynx devtool not support report with LynxDevtool.onPerfMetricsEvent, e: $e"
            )
            null
        }
    }
}
