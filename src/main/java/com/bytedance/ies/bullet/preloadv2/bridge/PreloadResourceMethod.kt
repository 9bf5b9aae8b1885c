/*
 * Declares the contract of the preload bridge method: its registered name, its private access
 * level, and the annotated models from which the bridge registry builds incoming parameters and
 * the outgoing result. PreloadResourceHandler supplies the handle logic that reads these
 * parameters.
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
 * Description: 通过Js的方式，来进行Bullet预加载.
 */
abstract class PreloadResourceMethod :
    AbsIDLMethod<PreloadResourceMethod.PreloadResourceParams, PreloadResourceMethod.PreloadResourceResult>() {
    /**
     * These three names match the keyPaths on PreloadResourceParams.
     */
    @XBridgeMethodParams(params = ["bid", "schema", "config"])
    override val name: String = "bullet.preloadResource"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    companion object {
        @JvmField
        val ticketParams: Map<String, Any> = mapOf(
            "TicketID" to "24664"
        )
    }

    @XBridgeParamModel
    interface PreloadResourceParams : XBaseParamModel {

        /**
         * All three fields are optional. The handler prefers schema over config and derives a bid
         * when this one is null or empty.
         */
        @get:XBridgeParamField(required = false, keyPath = "bid", isGetter = true)
        val bid: String?

        @get:XBridgeParamField(required = false, keyPath = "schema", isGetter = true)
        val schema: String?

        @get:XBridgeParamField(required = false, keyPath = "config", isGetter = true)
        val config: Map<String, Any>?
    }


    /**
     * The result has no fields, so a successful call carries an empty result.
     */
    @XBridgeResultModel
    interface PreloadResourceResult : XBaseResultModel {

    }
}
