/*
 * Declares the private bridge method "annie.redirectTo" and its two models: a parameter model
 * holding one nullable url, and a result model with no fields. Concrete handlers subclass it and
 * supply the handling, so the name, access level and models stay in one place.
 */
package com.bytedance.annie.pro.a

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.a.a_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class RedirectToBridgeMethod : a_2<RedirectToBridgeMethod.RedirectParams, RedirectToBridgeMethod.RedirectResult>() {

    @field:c_2(
            a = [""],
            b = ["url"]
    )
    override val name: String = "annie.redirectTo"

    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    companion object {
        @JvmField
        val defaultParams: Map<String, Any> = mapOf("TicketID" to "29548")
    }

    /**
     * redirectTo 的入参
     */
    @e
    interface RedirectParams : XBaseParamModel {
        @get:d(a = true, b = "url", f = true)
        @set:d(a = true, b = "url", f = false)
        var url: String?
    }

    /**
     * redirectTo 的返回结果（无字段）
     */
    @f
    interface RedirectResult : XBaseResultModel
}
