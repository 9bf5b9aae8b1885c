/*
 * Declares the bridge contract for x.removeStorageItem, a private-access method that takes a
 * required key and an optional biz. A subclass must implement handle. ResultModel is empty, so a
 * successful call carries no fields beyond those of the base result.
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

abstract class RemoveStorageItemMethod : BaseIDLMethod<RemoveStorageItemMethod.ParamModel, RemoveStorageItemMethod.ResultModel>() {
    /**
     * No results list is given, matching the empty ResultModel below.
     */
    @IDLMethodSchema(params = ["key", "biz"]) private val methodName = "x.removeStorageItem"
    override val name: String get() = methodName
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @IDLParamModelType
    interface ParamModel : XBaseParamModel{
        @get:IDLParamField(required = true, keyPath = "key", isGetter = true)
         val key: String

        @get:IDLParamField(required = false, keyPath = "biz", isGetter = true)
         val biz: String?
    }

    /**
     * Left empty, so a success callback gets a result with only the fields of XBaseResultModel.
     */
    @IDLResultModelType
    interface ResultModel : XBaseResultModel{
    }

    companion object {
        @JvmField
        val metadata:Map<String, Any> = mapOf("IDLVersion" to "1006", "UID" to "60f79ae840e1120046bafcf0", "TicketID" to "16572")
    }
}
