/*
 * Declares the bridge method "x.stopVibrate" as an abstract contract with PRIVATE access. It takes
 * no arguments and returns no method-specific data, so a concrete subclass only supplies the stop
 * action.
 */
package com.bytedance.sdk.xbridge.cn.system

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLMethodParams
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IDLResultModel
import com.bytedance.sdk.xbridge.cn.registry.core.base.BaseIDLBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class StopVibrateMethod : BaseIDLBridgeMethod<StopVibrateMethod.StopVibrateParams, StopVibrateMethod.StopVibrateResult>() {

    companion object {
        @JvmField
        val defaultParams: Map<String, Any> = mapOf("TicketID" to "22729")
    }

    /**
     * The empty params string matches the field-less StopVibrateParams: no parameter keys are
     * listed.
     */
    @field:IDLMethodParams(params = "")
    override val name: String = "x.stopVibrate"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @IDLParamModel
    interface StopVibrateParams : XBaseParamModel

    /**
     * Adds no fields beyond XBaseResultModel.
     */
    @IDLResultModel
    interface StopVibrateResult : XBaseResultModel
}
