/*
 * Declares the bridge contract for x.getStorageItem, a private-access method that takes a required
 * key and an optional biz. It returns the stored value under data. The class is abstract, so a
 * subclass must supply handle. The annotated model interfaces say which fields are read from the
 * call and which are written back.
 */
package com.bytedance.sdk.xbridge.cn.storage.method

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLMethodSchema
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLParamField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLParamModelType
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLResultModelType
import com.bytedance.sdk.xbridge.cn.registry.core.base.BaseIDLMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class GetStorageItemMethod : BaseIDLMethod<GetStorageItemMethod.ParamModel, GetStorageItemMethod.ResultModel>() {
    /**
     * The params and results lists name the same keys that the model fields use as keyPath.
     */
    @IDLMethodSchema(params = ["key", "biz"], results = ["data"]) private val methodName = "x.getStorageItem"
    override val name: String get() = methodName
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @IDLParamModelType
    interface ParamModel : XBaseParamModel{
        @get:IDLParamField(required = true, keyPath = "key", isGetter = true)
         val key: String

        /**
         * biz is nullable and not required, so a call may leave it out.
         */
        @get:IDLParamField(required = false, keyPath = "biz", isGetter = true)
         val biz: String?
    }

    @IDLResultModelType
    interface ResultModel : XBaseResultModel{
        /**
         * data is typed Any?, so a value of any stored type can be returned, and so can null.
         */
        @get:IDLParamField(required = true, keyPath = "data", isGetter = true)
        @set:IDLParamField(required = true, keyPath = "data", isGetter = false)
        var data: Any?
    }

    companion object {
        @JvmField
        val metadata:Map<String, Any> = mapOf("IDLVersion" to "1009", "UID" to "60f9059d79e5d2003e565712", "TicketID" to "16625")
    }
}
