/*
 * Declares the "startTtsSynthesis" bridge contract, which has the same parameter and result shape
 * as startTts plus one nullable Boolean, openMathematicalAbility. The parameters are properties
 * annotated through their getters. The result interface has a non-null errCode and a nullable
 * reason, each annotated separately on its getter and setter.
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

abstract class AbsStartTtsSynthesisMethodIDL: a_2<AbsStartTtsSynthesisMethodIDL.StartTtsSynthesisParamModel, AbsStartTtsSynthesisMethodIDL.StartTtsSynthesisResultModel>() {
    /**
     * The parameter array has five keys and the result array has two, listed in declaration order.
     * A key added below is not added here automatically.
     */
    @field:c_2(a = ["text", "ttsId", "timbre", "openMathematicalAbility", "conversationId"], b = ["errCode", "reason"])
    override val name = "startTtsSynthesis"
    override val access = IDLXBridgeMethod.Access.PRIVATE

    @e()
    interface StartTtsSynthesisParamModel: XBaseParamModel {
        /**
         * text and ttsId are the only non-null parameters.
         */
        @get:d(a = true, b = "text", f = true)
        val text: String
        @get:d(a = true, b = "ttsId", f = true)
        val ttsId: String
        /**
         * timbre and conversationId below are nullable. openMathematicalAbility is a Boolean?, so
         * it has three states: true, false and null. Code reading it must choose how null is
         * treated, for example by testing == true, which treats null as false.
         */
        @get:d(a = false, b = "timbre", f = true)
        val timbre: String?
        @get:d(a = false, b = "openMathematicalAbility", f = true)
        val openMathematicalAbility: Boolean?
        @get:d(a = false, b = "conversationId", f = true)
        val conversationId: String?
    }

    @f()
    interface StartTtsSynthesisResultModel: XBaseResultModel {
        /**
         * The setter annotation differs from the getter only in the f flag; keep both in step when
         * the key changes.
         */
        @get:d(a = true, b = "errCode", f = true)
        @set:d(a = true, b = "errCode", f = false)
        var errCode: Number
        /**
         * reason may stay null when only errCode is set.
         */
        @get:d(a = false, b = "reason", f = true)
        @set:d(a = false, b = "reason", f = false)
        var reason: String?
    }

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "30977"
        )
    }
}
