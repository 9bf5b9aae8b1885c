/*
 * Forwards Lynx bridge-method registration to an ILynxJSBService found through ServiceManager, and
 * does nothing when no such service is registered.
 */
package com.bytedance.ies.stark.core.jsb

import com.bytedance.ies.stark.framework.service.ServiceManager

object LynxJsbManager {
    /**
     * lazy runs the lookup once and caches even a null result, so a service registered later is
     * never seen here.
     */
    private val lynxJSBServiceDelegate = lazy {
        ServiceManager.getService(ILynxJSBService::class.java)
    }
    private val lynxJSBService: ILynxJSBService?
        get() = lynxJSBServiceDelegate.value

    /**
     * Read when the object initializes, which forces the lazy service lookup at that point.
     */
    private val methodList: List<IBridgeMethod>? = lynxJSBService?.getLynxBridgeMethod()

    fun addLynxBridgeMethod(method: IBridgeMethod) {
        lynxJSBService?.addLynxBridgeMethod(method)
    }
}
