/*
 * Declares the finishTtsSynthesis bridge method contract: it takes only the ttsId that is also
 * passed to appendTtsSynthesis and answers with an errCode number and a reason string. The class
 * is abstract and contains no handling code. The nested interfaces fix the parameter and result
 * shapes that the generic base a_2 is parameterized with.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.a.a_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsFinishTtsSynthesisMethodIDL :
    a_2<AbsFinishTtsSynthesisMethodIDL.FinishTtsSynthesisParamModel, AbsFinishTtsSynthesisMethodIDL.FinishTtsSynthesisResultModel>() {

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "30581"
        )
    }

    @com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2(
    a = ["ttsId"],
    b = ["errCode", "reason"]
    )
    override val name: String = "finishTtsSynthesis"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @e
    interface FinishTtsSynthesisParamModel : XBaseParamModel {
        @get:d(
            a = true,
            b = "ttsId",
            f = true
        )
        /**
         * Nullable like the ttsId of appendTtsSynthesis, so the declared type alone does not rule
         * out an absent id.
         */
        val ttsId: String?
    }

    @f
    interface FinishTtsSynthesisResultModel : XBaseResultModel {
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
         * Number? can hold any numeric subtype or null. A Long 0 does not equal an Int 0, so
         * compare after converting rather than calling equals against an Int literal.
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
