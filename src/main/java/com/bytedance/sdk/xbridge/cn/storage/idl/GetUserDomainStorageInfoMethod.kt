/*
 * Describes the bridge call x.getUserDomainStorageInfo, which takes an optional
 * enableAppIdIsolation flag and returns a status string and a list of keys. The abstract class
 * sets the call name and access level and defines two annotated interfaces: Params2 for the input
 * and Result2 for the output. It contains no handling code, so a subclass must supply the work.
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

abstract class GetUserDomainStorageInfoMethod : AbsIDLMethod<
        GetUserDomainStorageInfoMethod.Params2,
        GetUserDomainStorageInfoMethod.Result2>() {

    companion object {
        @JvmField
        val ticketInfo: Map<String, Any> = mapOf("TicketID" to "24859")
    }

    /**
     * The schema annotation is placed on the backing field of name, and its results entries match
     * the keyPath strings used in Result2.
     */
    @field:IDLMethodSchema(params = [""], results = ["status", "keys"])
    override val name: String = "x.getUserDomainStorageInfo"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @IDLParamModel
    interface Params2 : XBaseParamModel {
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
         * nestedClassType sets String as the element type of the keys list. The getter and setter
         * share one keyPath, so they read and write the same entry.
         */
        @IDLField(required = false, keyPath = "keys", nestedClassType = String::class, isGetter = true)
        fun getKeys(): List<String>?

        @IDLField(required = false, keyPath = "keys", nestedClassType = String::class, isGetter = false)
        fun setKeys(keys: List<String>?)
    }
}
