/*
 * Declares the bridge contract named "upc.delete", which contains a dot, taking a single non-null
 * Number parameter, type, and returning a result with no members.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.a.a_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsUpcDeleteMethodIDL: a_2<AbsUpcDeleteMethodIDL.UpcDeleteParamModel, AbsUpcDeleteMethodIDL.UpcDeleteResultModel>() {
    /**
     * The only key is "type"; no result keys are listed.
     */
    @field:c_2(a = ["type"])
    override val name = "upc.delete"
    override val access = IDLXBridgeMethod.Access.PRIVATE

    @e()
    interface UpcDeleteParamModel: XBaseParamModel {
        /**
         * Number may hold an Int, Long or Double, so convert it with toInt() or a similar call
         * before comparing or branching on it.
         */
        @d(a = true, b = "type", f = true)
        fun getType(): Number
    }

    /**
     * This interface declares no members, so the result has only what XBaseResultModel declares.
     */
    @f()
    interface UpcDeleteResultModel: XBaseResultModel

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "21577"
        )
    }
}
