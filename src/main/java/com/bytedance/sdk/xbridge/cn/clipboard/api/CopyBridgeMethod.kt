/*
 * Declares the x.copy bridge call and leaves its handling to subclasses. The call takes a required
 * content string and an optional isCached flag, returns an empty result, and is marked with
 * private access.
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

abstract class CopyBridgeMethod : AbsIDLBridgeMethod<CopyBridgeMethod.CopyParams, CopyBridgeMethod.CopyResult>() {

    companion object {

        @JvmField
        val defaultParams: Map<String, Any> = mapOf(
            "TicketID" to "22634"
        )

    }

    /**
     * The params list names both keys of CopyParams in their declaration order.
     */
    @field:MethodName(params = ["content", "isCached"])
    override val name: String = "x.copy"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @ParamModel
    interface CopyParams : XBaseParamModel {
        @get:ParamField(required = true, keyPath = "content", isGetter = true)
        val content: String

        /**
         * Unlike content, this key is optional and has no default, so the getter is nullable and a
         * missing key reads as null.
         */
        @get:ParamField(required = false, keyPath = "isCached", isGetter = true)
        val isCached: Boolean?

    }

    /**
     * The result carries no fields, so a caller learns only whether the copy succeeded or failed.
     */
    @ResultModel
    interface CopyResult : XBaseResultModel {

    }

}
