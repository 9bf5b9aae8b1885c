/*
 * Declares the bridge method "x.setScreenOn" as an abstract contract. It fixes the call name, the
 * PRIVATE access level and the request and result shapes, and a concrete subclass supplies the
 * behaviour. Each call must carry one Boolean, isOn.
 */
package com.bytedance.sdk.xbridge.cn.system

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLMethodParams
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLParamField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLResultModel
import com.bytedance.sdk.xbridge.cn.registry.core.base.BaseIDLBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class SetScreenOnMethod : BaseIDLBridgeMethod<SetScreenOnMethod.SetScreenOnParams, SetScreenOnMethod.SetScreenOnResult>() {

    companion object {
        @JvmField
        val defaultParams: Map<String, Any> = mapOf("TicketID" to "23115")
    }

    /**
     * The annotation targets the backing field of name; its params string lists the one key the
     * method takes, matching keyPath on isOn.
     */
    @field:IDLMethodParams(params = "isOn")
    override val name: String = "x.setScreenOn"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @IDLParamModel
    interface SetScreenOnParams : XBaseParamModel {
        /**
         * required = true makes isOn mandatory, read from the "isOn" key of the incoming params.
         */
        @get:IDLParamField(required = true, keyPath = "isOn", isGetter = true)
        val isOn: Boolean
    }

    /**
     * Adds no fields beyond XBaseResultModel, so a reply carries no method-specific data.
     */
    @IDLResultModel
    interface SetScreenOnResult : XBaseResultModel
}
