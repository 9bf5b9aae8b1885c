/*
 * Describes the bridge call x.removeUserDomainStorageItem, which takes a required key and an
 * optional enableAppIdIsolation flag and returns only a status string. The abstract class sets the
 * call name, its PRIVATE access level and the Params2 and Result2 shapes, and leaves the handling
 * to a subclass.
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

abstract class RemoveUserDomainStorageItemMethod : AbsIDLMethod<
        RemoveUserDomainStorageItemMethod.Params2,
        RemoveUserDomainStorageItemMethod.Result2>() {

    companion object {
        @JvmField
        val ticketInfo: Map<String, Any> = mapOf("TicketID" to "24857")
    }

    /**
     * The results list names status alone, which matches the single getter and setter pair
     * declared in Result2.
     */
    @field:IDLMethodSchema(params = ["key"], results = ["status"])
    override val name: String = "x.removeUserDomainStorageItem"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @IDLParamModel
    interface Params2 : XBaseParamModel {
        @IDLField(required = true, keyPath = "key", isGetter = true)
        fun getKey(): String

        @IDLField(required = false, keyPath = "enableAppIdIsolation", isGetter = true)
        fun getEnableAppIdIsolation(): Boolean?
    }

    @IDLResultModel
    interface Result2 : XBaseResultModel {
        /**
         * Here status is marked required on both the getter and the setter, unlike in the two get
         * calls, although both types stay nullable.
         */
        @IDLField(required = true, keyPath = "status", isGetter = true)
        fun getStatus(): String?

        @IDLField(required = true, keyPath = "status", isGetter = false)
        fun setStatus(status: String?)
    }
}
