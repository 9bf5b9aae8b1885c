/*
 * Holds nullable slots for the host dependencies, and every slot defaults to null. Each open val
 * stays null unless a subclass overrides it, and being abstract, the class has to be subclassed
 * before it can be used. Callers must handle null for any slot a subclass does not supply.
 */
package com.edu.tutor.middleware.hybrid.xbridge

import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostContextDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostExternalStorageDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostLocationPermissionDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostLogDependV2
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostMediaDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostNetworkDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostOpenDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostPermissionDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostPureNetworkDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostRouterDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostStyleUIDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostUserDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.f
import com.bytedance.sdk.xbridge.cn.runtime.depend.i

abstract class HostDependencies {
    open val contextDepend: IHostContextDepend? = null

    open val userDepend: IHostUserDepend? = null

    open val routerDepend: IHostRouterDepend? = null

    open val styleUIDepend: IHostStyleUIDepend? = null

    open val openDepend: IHostOpenDepend? = null

    open val frameworkDepend: f? = null

    open val logDepend: IHostLogDependV2? = null

    open val mediaDepend: IHostMediaDepend? = null

    open val networkDepend: IHostNetworkDepend? = null

    open val permissionDepend: IHostPermissionDepend? = null

    open val externalStorageDepend: IHostExternalStorageDepend? = null

    /**
     * Unlike the open vals, this and locationPermissionDepend are plain mutable properties.
     * Subclasses cannot override them, but any holder of an instance can assign them after
     * construction.
     */
    var pureNetworkDepend: IHostPureNetworkDepend? = null

    var locationPermissionDepend: IHostLocationPermissionDepend? = null

    open val customDepend: i? = null
}
