/*
 * Declares the x.getClipboardData bridge call, which GetClipboardHandler implements. It takes no
 * parameters, returns an optional text field, and is marked with secure access.
 */
package com.bytedance.sdk.xbridge.cn.clipboard.api

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.MethodName
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.ParamField
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.ParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.ResultModel
import com.bytedance.sdk.xbridge.cn.registry.core.base.AbsIDLBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class GetClipboardBridgeMethod : AbsIDLBridgeMethod<GetClipboardBridgeMethod.GetClipboardParams, GetClipboardBridgeMethod.GetClipboardResult>() {

    companion object {

        @JvmField
        val defaultParams: Map<String, Any> = mapOf(
            "TicketID" to "21310"
        )

    }

    /**
     * The results list names the result keys and holds only text, to match GetClipboardResult;
     * params is not given because the params model has no fields.
     */
    @field:MethodName(results = ["text"])
    override val name: String = "x.getClipboardData"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.SECURE

    @ParamModel
    interface GetClipboardParams : XBaseParamModel {

    }

    @ResultModel
    interface GetClipboardResult : XBaseResultModel {
        /**
         * The setter is annotated as well as the getter because the handler writes this field on a
         * model built by ModelFactory. GetClipboardHandler leaves it null when the clipboard is
         * empty or its first item has no text.
         */
        @get:ParamField(required = false, keyPath = "text", isGetter = true)
        @set:ParamField(required = false, keyPath = "text", isGetter = false)
        var text: String?

    }

}
