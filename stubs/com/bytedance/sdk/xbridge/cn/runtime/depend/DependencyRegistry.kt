// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.runtime.depend): holds the depends the host registers for bridge methods.
package com.bytedance.sdk.xbridge.cn.runtime.depend

object DependencyRegistry {
    @Volatile
    var clipboardDependency: i? = null

    @Volatile
    var styleUIDepend: IHostStyleUIDepend? = null

    @Volatile
    var externalStorageDepend: IHostExternalStorageDepend? = null

    @Volatile
    var routerDepend: IHostRouterDepend? = null

    @Volatile
    var networkDepend: IHostNetworkDepend? = null

    @Volatile
    var permissionDepend: IHostPermissionDepend? = null

    @Volatile
    var locationPermissionDepend: IHostLocationPermissionDepend? = null

    @Volatile
    var geckoDependency: GeckoDepend? = null

    fun hostNetworkDepend(): IHostNetworkDepend? = networkDepend

    fun getGeckoDepend(): GeckoDepend? = geckoDependency
}
