/*
 * Declares the contract of the cache-clearing bridge method: its registered name, its private
 * access level, and the annotated parameter and result models the bridge registry uses for
 * incoming calls. Subclasses supply handle, and ClearPreloadCacheHandler is the concrete
 * implementation.
 */
package com.bytedance.ies.bullet.preloadv2.bridge

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.XBridgeMethodParams
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.XBridgeParamField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.XBridgeParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.XBridgeResultModel
import com.bytedance.sdk.xbridge.cn.registry.core.base.AbsIDLMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

/**
 * Description: 清除BulletSDK的预加载缓存。
 */
abstract class ClearPreloadCacheMethod :
    AbsIDLMethod<ClearPreloadCacheMethod.ClearPreloadCacheParams, ClearPreloadCacheMethod.ClearPreloadCacheResult>() {
    /**
     * The listed parameter name matches the keyPath declared on ClearPreloadCacheParams.
     */
    @XBridgeMethodParams(params = ["highPriority"])
    override val name: String = "bullet.clearPreloadCache"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    companion object {
        @JvmField
        val ticketParams: Map<String, Any> = mapOf(
            "TicketID" to "24665"
        )
    }

    @XBridgeParamModel
    interface ClearPreloadCacheParams : XBaseParamModel {

        /**
         * The field is optional and nullable, so a caller may omit it, and the handler then uses
         * false.
         */
        @get:XBridgeParamField(required = false, keyPath = "highPriority", isGetter = true)
        val highPriority: Boolean?
    }


    /**
     * The result declares no fields, so a successful call returns an empty result.
     */
    @XBridgeResultModel
    interface ClearPreloadCacheResult : XBaseResultModel {

    }
}
