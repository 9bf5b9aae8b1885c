/*
 * Base class for resource-loading callbacks: every hook has an empty body and resourceConfig
 * returns null, so subclasses override only what they need. Hooks cover load start, success with
 * the binary bytes, failure, and show, hide, resume and finish.
 */
package com.bytedance.ies.bullet.lynx

import com.bytedance.ies.bullet.core.IBulletLifeCycle
import com.bytedance.ies.bullet.service.base.ResourceInfo
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceConfig

open class LynxResourceCallback {
    open val resourceConfig: ResourceConfig? get() = null
    open fun onResourceInfo(resourceInfo: ResourceInfo) {}
    open fun onLoadStart(url: String) {}

    /**
     * @param lynxFile lynx二进制数据
     */
    open fun onLoadSuccess(
        url: String,
        lynxFile: ByteArray,
        listener: IBulletLifeCycle
    ) {
    }

    /**
     * @param throwable 异常原因
     */
    open fun onLoadError(url: String, throwable: Throwable?) {}
    open fun onShow() {}
    open fun onHide() {}
    open fun onResume() {}
    open fun onFinish() {}
}
