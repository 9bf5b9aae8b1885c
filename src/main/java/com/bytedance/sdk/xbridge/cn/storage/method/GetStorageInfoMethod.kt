/*
 * Declares the bridge contract for x.getStorageInfo, a private-access method that takes no
 * parameters and returns a required keys list of strings. Handlers such as GetStorageInfoHandler
 * extend this class and implement handle. The annotated interfaces describe the models, and the
 * handler builds its result from ResultModel with ModelGenerator.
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

abstract class GetStorageInfoMethod : BaseIDLMethod<GetStorageInfoMethod.ParamModel, GetStorageInfoMethod.ResultModel>() {
    /**
     * The schema annotation sits on the private name field and lists the result keys; name returns
     * this same field.
     */
    @IDLMethodSchema(results = ["keys"]) private val methodName = "x.getStorageInfo"
    override val name: String get() = methodName
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @IDLParamModelType
    interface ParamModel : XBaseParamModel{
    }

    @IDLResultModelType
    interface ResultModel : XBaseResultModel{
        /**
         * Getter and setter carry the same keyPath and element type, so the list is read and
         * written under the one keys entry with String elements.
         */
        @get:IDLParamField(required = true, keyPath = "keys", nestedClassType = String::class, isGetter = true)
        @set:IDLParamField(required = true, keyPath = "keys", nestedClassType = String::class, isGetter = false)
        var keys: List<String>?
    }

    companion object {
        /**
         * JvmField exposes metadata as a static field for Java callers.
         */
        @JvmField
        val metadata:Map<String, Any> = mapOf("IDLVersion" to "1006", "UID" to "60f52d0751be3f0047edea52", "TicketID" to "16177")
    }
}
