/*
 * Declares the bridge contract for x.setStorageItem, a private-access method. It takes a required
 * key, a required data value and an optional biz, and returns an empty result. A subclass must
 * implement handle. The params list and the keyPath values name the same three fields.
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

abstract class SetStorageItemMethod : BaseIDLMethod<SetStorageItemMethod.ParamModel, SetStorageItemMethod.ResultModel>() {
    /**
     * The params list order key, data, biz matches the field order in ParamModel.
     */
    @IDLMethodSchema(params = ["key", "data", "biz"]) private val methodName = "x.setStorageItem"
    override val name: String get() = methodName
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @IDLParamModelType
    interface ParamModel : XBaseParamModel{
        @get:IDLParamField(required = true, keyPath = "key", isGetter = true)
         val key: String

        /**
         * data is marked required yet typed Any?, so the field is declared mandatory while the
         * Kotlin type still allows null.
         */
        @get:IDLParamField(required = true, keyPath = "data", isGetter = true)
         val data: Any?

        @get:IDLParamField(required = false, keyPath = "biz", isGetter = true)
         val biz: String?
    }

    @IDLResultModelType
    interface ResultModel : XBaseResultModel{
    }

    /**
     * Unlike its sibling methods, this metadata holds a single entry, with no IDLVersion or UID.
     */
    companion object {
        @JvmField
        val metadata:Map<String, Any> = mapOf("TicketID" to "23322")
    }
}
