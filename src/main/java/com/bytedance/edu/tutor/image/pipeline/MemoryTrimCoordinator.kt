/*
 * Keeps a set of image-pipeline MemoryTrimmable objects that register through the library's
 * registry interface, and sends trim requests to all of them. Requests come from Android memory
 * callbacks or from direct dispatchTrim calls, such as the one in OomReportingListener. Each
 * system callback is first logged as a monitor event and then mapped to a MemoryTrimType. One
 * shared instance is created lazily on first use.
 */
package com.bytedance.edu.tutor.image.pipeline

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.facebook.common.memory.MemoryTrimType
import com.facebook.common.memory.MemoryTrimmable
import com.facebook.common.memory.MemoryTrimmableRegistry
import org.json.JSONObject

class MemoryTrimCoordinator : MemoryTrimmableRegistry, ComponentCallbacks2 {
    private val listeners: MutableSet<MemoryTrimmable> by lazy {
        mutableSetOf<MemoryTrimmable>()
    }

    companion object {
        val instance: MemoryTrimCoordinator by lazy {
            MemoryTrimCoordinator()
        }
    }

    override fun registerMemoryTrimmable(listener: MemoryTrimmable?) {
        // Null is ignored, and because listeners is a set, registering the same object twice keeps
        // only one entry.
        listener?.let { listeners.add(it) }
    }

    override fun unregisterMemoryTrimmable(listener: MemoryTrimmable?) {
        listener?.let { listeners.remove(it) }
    }

    fun dispatchTrim(type: MemoryTrimType) {
        listeners.forEach {
            it.trim(type)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onLowMemory() {
        MonitorUtils.monitorEvent("low_memory", null)
        dispatchTrim(MemoryTrimType.OnSystemMemoryCriticallyLowWhileAppInForeground)
    }

    override fun onTrimMemory(level: Int) {
        val params = JSONObject()
        params.put("level", level)
        MonitorUtils.monitorEvent("trim_memory", params)
        // Levels above TRIM_MEMORY_UI_HIDDEN (20), such as TRIM_MEMORY_BACKGROUND (40), count as
        // background pressure. UI_HIDDEN itself and the running levels (5, 10, 15) count as
        // foreground pressure.
        if (level > ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            dispatchTrim(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground)
        } else {
            dispatchTrim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground)
        }
    }
}
