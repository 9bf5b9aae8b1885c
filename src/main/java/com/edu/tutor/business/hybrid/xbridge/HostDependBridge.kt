package com.edu.tutor.business.hybrid.xbridge

import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostContextDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostExternalStorageDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostLogDependV2
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostMediaDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostNetworkDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostOpenDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostPermissionDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostRouterDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostStyleUIDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostUserDepend
import com.edu.tutor.business.hybrid.xbridge.inner.AccountHostUserDepend
import com.edu.tutor.business.hybrid.xbridge.inner.HostClipboardDepend
import com.edu.tutor.business.hybrid.xbridge.inner.HostContextDependImpl
import com.edu.tutor.business.hybrid.xbridge.inner.HostGeckoDependImpl
import com.edu.tutor.business.hybrid.xbridge.inner.HostLogDependImpl
import com.edu.tutor.business.hybrid.xbridge.inner.HostMediaDepend
import com.edu.tutor.business.hybrid.xbridge.inner.HostNetworkDepend
import com.edu.tutor.business.hybrid.xbridge.inner.HostOpenDepend
import com.edu.tutor.business.hybrid.xbridge.inner.HostPermissionDepend
import com.edu.tutor.business.hybrid.xbridge.inner.HostRouterDepend
import com.edu.tutor.business.hybrid.xbridge.inner.HostStorageDependImpl
import com.edu.tutor.business.hybrid.xbridge.inner.HostStyleUIImpl
import com.edu.tutor.middleware.hybrid.xbridge.HostDependencies

/**
 * Supplies the host implementation for each dependency slot. Every implementation is created once
 * with the bridge, so each getter returns the same instance on every call.
 */
class HostDependBridge : HostDependencies() {
    val contextDepend = HostContextDependImpl()
    val userDepend = AccountHostUserDepend()
    val routerDepend = HostRouterDepend()
    val styleUIDepend = HostStyleUIImpl()
    val logDepend = HostLogDependImpl()
    val externalStorageDepend = HostStorageDependImpl()
    val clipboardDepend = HostClipboardDepend()
    val openDepend = HostOpenDepend()
    val geckoDepend = HostGeckoDependImpl()
    val networkDepend = HostNetworkDepend()
    /**
     * Private, unlike the others, so it is reachable only through getMediaDepend().
     */
    private val mediaDepend = HostMediaDepend()
    val permissionDepend = HostPermissionDepend()

    override fun getContextDepend(): IHostContextDepend = contextDepend
    override fun getUserDepend(): IHostUserDepend = userDepend
    override fun getRouterDepend(): IHostRouterDepend = routerDepend
    override fun getStyleUIDepend(): IHostStyleUIDepend = styleUIDepend
    override fun getLogDepend(): IHostLogDependV2 = logDepend
    override fun getExternalStorageDepend(): IHostExternalStorageDepend = externalStorageDepend
    /**
     * The custom slot is filled by the clipboard implementation, so custom calls reach
     * HostClipboardDepend.
     */
    override fun getCustomDepend(): com.bytedance.sdk.xbridge.cn.runtime.depend.i = clipboardDepend
    override fun getOpenDepend(): IHostOpenDepend = openDepend
    /**
     * The framework slot is filled by the Gecko implementation.
     */
    override fun getFrameworkDepend(): com.bytedance.sdk.xbridge.cn.runtime.depend.f = geckoDepend
    override fun getNetworkDepend(): IHostNetworkDepend = networkDepend
    override fun getPermissionDepend(): IHostPermissionDepend = permissionDepend
    override fun getMediaDepend(): IHostMediaDepend = mediaDepend
}
