/*
 * Base for the container wrappers: it forwards openSchema to whatever ContainerInterface a
 * subclass returns from getContainer, and lets subclasses report an open event from launch bundle
 * values through trackOpen.
 */
package com.bytedance.android.anniex.container.impl

import android.os.Bundle
import com.bytedance.android.anniex.base.container.ContainerInterface
import com.bytedance.android.anniex.base.container.api.ContainerApi
import com.bytedance.android.anniex.monitor.AnnieXMonitor

abstract class AbstractContainer : ContainerApi {

    protected fun trackOpen(bundle: Bundle) {
        bundle.getString("__x_session_id")?.let {
            // A missing, zero or negative open_time falls back to the current time; nothing is
            // reported without an __x_session_id string.
            bundle.getLong("open_time", 0).let { openTime ->
                if (openTime > 0) {
                    AnnieXMonitor.trackOpen(it, openTime)
                } else {
                    AnnieXMonitor.trackOpen(it, System.currentTimeMillis())
                }
            }
        }
    }

    override fun openSchema(schema: String) {
        getContainer().openSchema(schema)
    }

    abstract fun getContainer(): ContainerInterface
}
