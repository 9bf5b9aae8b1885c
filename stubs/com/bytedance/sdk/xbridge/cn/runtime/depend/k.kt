// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.runtime.depend): where the host registers its depends for the bridge methods, each kept by its type.
package com.bytedance.sdk.xbridge.cn.runtime.depend

object k {
    private val others = java.util.concurrent.ConcurrentHashMap<Class<*>, Any>()

    fun a(depend: IHostStyleUIDepend) { DependencyRegistry.styleUIDepend = depend }
    fun a(depend: IHostRouterDepend) { DependencyRegistry.routerDepend = depend }
    fun a(depend: IHostNetworkDepend) { DependencyRegistry.networkDepend = depend }
    fun a(depend: IHostPermissionDepend) { DependencyRegistry.permissionDepend = depend }
    fun a(depend: IHostLocationPermissionDepend) { DependencyRegistry.locationPermissionDepend = depend }
    fun a(depend: IHostExternalStorageDepend) { DependencyRegistry.externalStorageDepend = depend }
    fun a(depend: i) { DependencyRegistry.clipboardDependency = depend }
    fun a(depend: IHostContextDepend) { others[IHostContextDepend::class.java] = depend }
    fun a(depend: IHostUserDepend) { others[IHostUserDepend::class.java] = depend }
    fun a(depend: IHostOpenDepend) { others[IHostOpenDepend::class.java] = depend }
    fun a(depend: f) { others[f::class.java] = depend }
    fun a(depend: IHostLogDependV2) { others[IHostLogDependV2::class.java] = depend }
    fun a(depend: IHostMediaDepend) { others[IHostMediaDepend::class.java] = depend }
    fun a(depend: IHostPureNetworkDepend) { others[IHostPureNetworkDepend::class.java] = depend }
}
