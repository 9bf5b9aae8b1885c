/*
 * Declares the bridge method sendCustomPerfMetric with private access, plus its typed models: the
 * parameters carry a required name string and a required numeric value, and the result has no
 * fields. Subclasses supply the handling.
 */
package com.bytedance.ies.bullet.metric

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.ParamField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.ParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.ParamOrder
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.ResultModel
import com.bytedance.sdk.xbridge.cn.registry.core.method.AbstractIDLMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbstractSendCustomPerfMetricMethod: AbstractIDLMethod<AbstractSendCustomPerfMetricMethod.Params2, AbstractSendCustomPerfMetricMethod.Result2>() {
    /**
     * Lists the parameters in the order name, then value.
     */
    @field:ParamOrder(params = ["name", "value"])
    override val name: String = "sendCustomPerfMetric"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    companion object {
        @JvmField
        val defaultParams: Map<String, Any> = mapOf(
            "TicketID" to "30870")
    }

    @ParamModel
    interface Params2 : XBaseParamModel {
        @get:ParamField(keyPath = "name", required = true, isGetter = true)
        val name: String
        @get:ParamField(keyPath = "value", required = true, isGetter = true)
        val value: Number
    }

    /**
     * Empty, so a successful call returns no fields.
     */
    @ResultModel
    interface Result2 : XBaseResultModel {
    }

}
