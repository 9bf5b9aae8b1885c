/*
 * Fills the hybrid bridge's host dependency slots, inherited from HostDependencies, with this
 * module's implementations for context, user, routing, UI style, logging, storage, opening,
 * network, media and permissions. Every implementation is created once, when the bridge is
 * constructed, and is held in a property. Repeated reads therefore return the same object and
 * whatever state it keeps.
 */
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

class HostDependBridge : HostDependencies() {
    override val contextDepend = HostContextDependImpl()
    override val userDepend = AccountHostUserDepend()
    override val routerDepend = HostRouterDepend()
    override val styleUIDepend = HostStyleUIImpl()
    override val logDepend = HostLogDependImpl()
    override val externalStorageDepend = HostStorageDependImpl()
    /**
     * This is not an override itself. customDepend below returns this same instance on every read,
     * so the two names share one object.
     */
    val clipboardDepend = HostClipboardDepend()
    override val openDepend = HostOpenDepend()
    /**
     * This follows the same pattern as clipboardDepend. frameworkDepend is a getter over this
     * field, so both names refer to the one instance created at construction.
     */
    val geckoDepend = HostGeckoDependImpl()
    override val networkDepend = HostNetworkDepend()
    override val mediaDepend = HostMediaDepend()
    override val permissionDepend = HostPermissionDepend()

    /**
     * These getters forward to the fields above instead of building new objects. customDepend is
     * therefore always the clipboardDepend instance, and frameworkDepend is always the geckoDepend
     * instance.
     */
    override val customDepend get() = clipboardDepend
    override val frameworkDepend get() = geckoDepend
}
