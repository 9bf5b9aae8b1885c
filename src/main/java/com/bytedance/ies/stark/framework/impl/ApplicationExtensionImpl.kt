/*
 * Gives ApplicationExtension a shared, writable extras map, reads the foreground manager from
 * AppComponentManager on each access, and derives the user-init flag from that map.
 */
package com.bytedance.ies.stark.framework.impl

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.framework.AppComponentManager
import com.bytedance.ies.stark.framework.interfacee.ApplicationExtension
import com.bytedance.ies.stark.framework.interfacee.ForegroundManager

class ApplicationExtensionImpl : ApplicationExtension {

    override val extra: MutableMap<String, Any?> = mutableMapOf()

    override val foregroundManager: ForegroundManager
        get() {
            MethodCollector.i(35021)
            val foregroundManager = AppComponentManager.foregroundManager
            MethodCollector.o(35021)
            return foregroundManager
        }

    /**
     * Reads the "init_by_user" entry of extra; a missing key, a null or any non-Boolean value all
     * yield false.
     */
    override val isInitByUser: Boolean
        get() = extra["init_by_user"] as? Boolean ?: false

}
