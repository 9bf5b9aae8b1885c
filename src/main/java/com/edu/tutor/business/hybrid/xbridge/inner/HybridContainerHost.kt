/*
 * Lists what a hybrid container host must provide to bridge code: its Activity, readable and
 * updatable container data and params, and event sending by type, module and name. It also covers
 * back-button enabling, an XBridge listener, and permission-denied handlers, either added directly
 * or registered under a host id.
 */
package com.edu.tutor.business.hybrid.xbridge.inner

import android.app.Activity
import com.edu.tutor.business.hybrid.HybridContainerData
import com.edu.tutor.business.hybrid.jsb.PermissionDeniedCallback

interface HybridContainerHost {
    fun getHostActivity(): Activity

    fun updateParams(params: MutableMap<String, Any>)

    fun getContainerData(): HybridContainerData?

    fun setContainerData(data: HybridContainerData)

    fun sendEvent(eventType: String?, module: String?, event: String?, params: Map<String, Any?>?)

    fun addJsbHandler(handler: PermissionDeniedCallback)

    fun setBackEnabled(enabled: Boolean)

    fun setXBridgeListener(listener: XBridgeListener)

    fun registerJsbHandler(hostId: Int, handler: PermissionDeniedCallback)
}
