/*
 * Reads and writes a Lynx view's global props through an ILynxService looked up once through
 * ServiceManager, so every call becomes a no-op when no service is registered.
 */
package com.bytedance.ies.stark.core.lynx

import android.view.View
import com.bytedance.ies.stark.framework.service.ServiceManager
import com.bytedance.ies.stark.framework.service.lynx.ILynxService

object LynxManager {
    private val lynxServiceDelegate = lazy {
        ServiceManager.getService(ILynxService::class.java)
    }
    private val lynxService: ILynxService?
        get() = lynxServiceDelegate.value

    /**
     * Returns null both when the service is missing and when the service itself returns null.
     */
    fun getGlobalProps(view: View?): Map<String, Any>? {
        return lynxService?.getGlobalProps(view)
    }

    fun setGlobalProps(view: View?, props: Map<String, Any>) {
        lynxService?.setGlobalProps(view, props)
    }
}
