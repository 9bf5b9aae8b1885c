/*
 * Declares the contract of the x.getAPIParams bridge method: its name, PRIVATE access, a parameter
 * model with no fields and a result model holding one required apiParams map. Subclasses such as
 * GetApiParamsHandler supply the handling and fill the result. The BridgeKeys annotation on name
 * lists the result keys for the bridge framework.
 */
package com.bytedance.sdk.xbridge.cn.network

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.base.AbstractBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.BridgeField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.BridgeKeys
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.BridgeParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.BridgeResultModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class GetApiParamsMethod : AbstractBridgeMethod<GetApiParamsMethod.GetApiParamsParams, GetApiParamsMethod.GetApiParamsResult>() {

    @field:BridgeKeys(results = ["apiParams"])
    override val name /*method name*/: String = "x.getAPIParams"
    override val access /*permission*/: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    /**
     * Declares no fields of its own, so the call takes nothing beyond what XBaseParamModel
     * defines.
     */
    @BridgeParamModel
    public interface GetApiParamsParams : XBaseParamModel

    @BridgeResultModel
    public interface GetApiParamsResult : XBaseResultModel {
        /**
         * The getter and the setter carry the same key and differ only in isGetter, so reading and
         * writing both refer to the single apiParams entry.
         */
        @get:BridgeField(required = true, key = "apiParams", isGetter = true)
        @set:BridgeField(required = true, key = "apiParams", isGetter = false)
        var apiParams: Map<String, Any>
    }

    companion object {

        /**
         * Fixed metadata entries of this method.
         */
        @JvmField
        val fixedParams: Map<String, Any> = mapOf(
            "IDLVersion" to "1003",
            "UID" to "6108d7e837e39f003e7cc345",
            "TicketID" to "13012"
        )
    }

}
