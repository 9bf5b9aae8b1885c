// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.utils): the host depends that a method's call may use, as the host registered them.
package com.bytedance.sdk.xbridge.cn.utils

import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.runtime.depend.DependencyRegistry

object HostDependUtils {
    fun getPermissionDepend(bridgeContext: BridgeContext) = DependencyRegistry.permissionDepend

    fun getHostExternalStorageDepend() = DependencyRegistry.externalStorageDepend

    fun getLocationPermissionDepend(bridgeContext: BridgeContext) = DependencyRegistry.locationPermissionDepend
}
