/*
 * Declares the appendTtsSynthesis bridge method contract: the caller passes a text string and a
 * ttsId, and the result carries an errCode number and a reason string. The class is abstract with
 * no handler body, so the behavior comes from a subclass. finishTtsSynthesis uses the same ttsId
 * key and the same errCode and reason result pair.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.a.a_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsAppendTtsSynthesisMethodIDL :
    a_2<AbsAppendTtsSynthesisMethodIDL.AppendTtsSynthesisParamModel, AbsAppendTtsSynthesisMethodIDL.AppendTtsSynthesisResultModel>() {

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "30579"
        )
    }

    /**
     * The first list repeats the parameter keys and the second the result keys, each matching the
     * b strings of the properties below in declaration order.
     */
    @com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2(
    a = ["text", "ttsId"],
    b = ["errCode", "reason"]
    )
    override val name: String = "appendTtsSynthesis"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @e
    interface AppendTtsSynthesisParamModel : XBaseParamModel {
        @get:d(
            a = true,
            b = "text",
            f = true
        )
        val text: String?

        @get:d(
            a = true,
            b = "ttsId",
            f = true
        )
        val ttsId: String?
    }

    @f
    interface AppendTtsSynthesisResultModel : XBaseResultModel {
        @get:d(
            a = true,
            b = "errCode",
            f = true
        )
        @set:d(
            a = true,
            b = "errCode",
            f = false
        )
        /**
         * Typed as Number, so an implementation may store any numeric subtype. A reader should
         * convert it with toInt() or toLong() rather than assume Int.
         */
        var errCode: Number?

        @get:d(
            a = false,
            b = "reason",
            f = true
        )
        @set:d(
            a = false,
            b = "reason",
            f = false
        )
        var reason: String?
    }


}
