package com.edu.tutor.business.hybrid.jsb

import com.bytedance.edu.tutor.hybrid.HybridContainerCallback
import com.bytedance.edu.tutor.hybrid.findHybridParent
import com.bytedance.edu.tutor.hybrid.getRouterOrNull
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext

/**
 * 当前容器的 View
 */
fun BridgeContext.getHybridView(popupId: String? = null): HybridContainerCallback? {
    // 1. 触发 JS 方法调用的 WebView 的 parent 所在的 HybridRouter
    var hybridView = engineView?.findHybridParent()
    // A container found through the calling view wins; popupId is used only as a fallback.
    if (hybridView != null) {
        // 调用该 Method 的时候，会向这个 parent 回调
        return hybridView
    } else {
        // 2. 触发 JS 方法调用的 Activity 中的 HybridRouter
        val at = ownerActivity
        // With no owner activity or an empty popupId, the result is null.
        hybridView = if (at != null && !popupId.isNullOrEmpty()) {
            at.getRouterOrNull()?.getHandler(popupId)
        } else {
            null
        }
    }
    return hybridView
}
