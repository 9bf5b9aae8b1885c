/*
 * Declares the private bridge method bullet.debugCollection; a subclass supplies the handling,
 * while this base class fixes the name, the access level and the shapes of request and response.
 * The request carries a required function value, limited to one of six listed strings, plus an
 * optional extraParam map. The response carries a single untyped data value.
 */
package com.bytedance.stark.plugin.bullet.bridge

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.XBridgeMethodKeys
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.XBridgeParamField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.XBridgeParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.XBridgeResultModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.XBridgeStringEnum
import com.bytedance.sdk.xbridge.cn.registry.core.base.AbsIDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

/**
 * bullet.debugCollection 桥接方法的基类
 */
public  abstract class AbsBulletDebugCollectionMethodIDL :
    AbsIDLXBridgeMethod<
            AbsBulletDebugCollectionMethodIDL.BulletDebugCollectionParamModel,
            AbsBulletDebugCollectionMethodIDL.BulletDebugCollectionResultModel>() {

    /**
     * The key lists must match the keyPath values on the param and result fields below, so
     * renaming a key means changing it in both places.
     */
    @field:XBridgeMethodKeys(paramKeys = ["function", "extraParam"], resultKeys = ["data"])
    override val name: String = "bullet.debugCollection"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf("TicketID" to "25515")
    }



    @XBridgeParamModel
    interface BulletDebugCollectionParamModel: XBaseParamModel {


        /**
         * isEnum together with the string enum below limits function to the six listed names, and
         * required marks it as mandatory.
         */
        @get:XBridgeParamField(required =  true, keyPath = "function", isEnum = true, isGetter = true)
        @get:XBridgeStringEnum(value = ["getGlobalProps", "clearGeckoCache", "getGeckoID", "setRLDisable", "getJsbLog", "getRLLog"])
        val function: String

        @get:XBridgeParamField(required =  false, keyPath = "extraParam", isGetter = true)
        val extraParam: Map<String, Any>

        companion object
    }

    @XBridgeResultModel
    interface BulletDebugCollectionResultModel: XBaseResultModel {

        /**
         * Unlike the read-only request fields, data is a var with getter and setter annotations on
         * the same key, so a handler can fill it in.
         */
        @get:XBridgeParamField(required =  false, keyPath = "data", isGetter = true )
        @set:XBridgeParamField(required =  false, keyPath = "data", isGetter = false )
        var data: Any

    }


}
