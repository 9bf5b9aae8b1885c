/*
 * Facade over the optional DevToolService held by the service manager. Each call delegates to that
 * service, and returns false or does nothing when there is none.
 */
package com.bytedance.ies.stark.framework

import android.content.Context
import android.view.View
import com.bytedance.ies.stark.framework.service.DevToolServiceManager
import com.bytedance.ies.stark.framework.service.DevToolService

object StarkFramework {

    /**
     * Looked up once, on first use. A null result is also cached, so a service registered later is
     * never seen here.
     */
    private val devTool by lazy {
        DevToolServiceManager.getService(DevToolService::class.java)
    }

    @JvmStatic
    fun isDevToolAvailable(): Boolean = devTool != null

    @JvmStatic
    fun shouldHandleView(targetView: View, id: String? = null): Boolean {
        return devTool?.shouldHandleView(targetView, id) ?: false
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return devTool?.isEnabled() ?: false
    }

    @JvmStatic
    fun handleDevTool(context: Context?, enable: Boolean, handleAction: Runnable?) {
        devTool?.handleDevTool(context, enable, handleAction)
    }
}
