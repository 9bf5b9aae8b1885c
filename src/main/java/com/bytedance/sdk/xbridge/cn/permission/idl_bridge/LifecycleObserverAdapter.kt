/*
 * Forwards every lifecycle event of the owner it observes to onLifecycleChanged. It passes itself
 * along so the method can remove this observer, together with the bridge context it was built
 * with.
 */
package com.bytedance.sdk.xbridge.cn.permission.idl_bridge

import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext

class LifecycleObserverAdapter(
    private val method: XRequestPermissionMethod,
    private val bridgeContext: BridgeContext
) : GenericLifecycleObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        method.onLifecycleChanged(this, bridgeContext, event)
    }
}
