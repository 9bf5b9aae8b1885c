/*
 * Describes the bridge call x.getUserDomainStorageItem. The caller passes a required key and an
 * optional enableAppIdIsolation flag, and gets back a status string and the stored value. As in
 * the other storage calls here, the abstract class only sets the name, the access level and the
 * shapes of Params2 and Result2, and a subclass supplies the handling.
 */
package com.bytedance.sdk.xbridge.cn.storage.idl

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLMethodSchema
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLResultModel
import com.bytedance.sdk.xbridge.cn.registry.core.base.AbsIDLMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class GetUserDomainStorageItemMethod : AbsIDLMethod<
        GetUserDomainStorageItemMethod.Params2,
        GetUserDomainStorageItemMethod.Result2>() {

    companion object {
        @JvmField
        val ticketInfo: Map<String, Any> = mapOf("TicketID" to "24854")
    }

    @field:IDLMethodSchema(params = ["key"], results = ["status", "value"])
    override val name: String = "x.getUserDomainStorageItem"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @IDLParamModel
    interface Params2 : XBaseParamModel {
        /**
         * key is the only parameter marked required, and it is the only getter in Params2 that
         * returns a non-null type.
         */
        @IDLField(required = true, keyPath = "key", isGetter = true)
        fun getKey(): String

        @IDLField(required = false, keyPath = "enableAppIdIsolation", isGetter = true)
        fun getEnableAppIdIsolation(): Boolean?
    }

    @IDLResultModel
    interface Result2 : XBaseResultModel {
        @IDLField(required = false, keyPath = "status", isGetter = true)
        fun getStatus(): String?

        @IDLField(required = false, keyPath = "status", isGetter = false)
        fun setStatus(status: String?)

        /**
         * value is typed Any?, so the result can carry a stored value of any type, or null. Both
         * status and value are marked optional in this result.
         */
        @IDLField(required = false, keyPath = "value", isGetter = true)
        fun getValue(): Any?

        @IDLField(required = false, keyPath = "value", isGetter = false)
        fun setValue(value: Any?)
    }
}
