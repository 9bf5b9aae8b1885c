/*
 * Describes the bridge call x.setUserDomainStorageItem, which takes a required key and data, an
 * optional expiredTime and an optional enableAppIdIsolation flag, and returns a status string. The
 * abstract class sets the call name, the PRIVATE access level and the Params2 and Result2 shapes.
 * A subclass supplies the handling.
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

abstract class SetUserDomainStorageItemMethod : AbsIDLMethod<
        SetUserDomainStorageItemMethod.Params2,
        SetUserDomainStorageItemMethod.Result2>() {

    companion object {
        @JvmField
        val ticketInfo: Map<String, Any> = mapOf("TicketID" to "24853")
    }

    @field:IDLMethodSchema(params = ["key", "data", "expiredTime"], results = ["status"])
    override val name: String = "x.setUserDomainStorageItem"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @IDLParamModel
    interface Params2 : XBaseParamModel {
        @IDLField(required = true, keyPath = "key", isGetter = true)
        fun getKey(): String

        /**
         * data is required but typed Any?, so the model accepts a value of any type. The next
         * field, expiredTime, is a Number? that may be absent, and enableAppIdIsolation is also
         * optional.
         */
        @IDLField(required = true, keyPath = "data", isGetter = true)
        fun getData(): Any?

        @IDLField(required = false, keyPath = "expiredTime", isGetter = true)
        fun getExpiredTime(): Number?

        @IDLField(required = false, keyPath = "enableAppIdIsolation", isGetter = true)
        fun getEnableAppIdIsolation(): Boolean?
    }

    @IDLResultModel
    interface Result2 : XBaseResultModel {
        /**
         * As in the remove call, status is marked required on both the getter and the setter,
         * while its type stays nullable.
         */
        @IDLField(required = true, keyPath = "status", isGetter = true)
        fun getStatus(): String?

        @IDLField(required = true, keyPath = "status", isGetter = false)
        fun setStatus(status: String?)
    }
}
