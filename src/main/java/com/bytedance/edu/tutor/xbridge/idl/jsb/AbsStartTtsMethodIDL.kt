/*
 * Declares the "startTts" bridge contract. The parameters are the non-null strings text and ttsId
 * plus the nullable timbre and conversationId. The result carries a non-null errCode and a
 * nullable reason. stopTts takes only the ttsId key, so the same id string can be passed to both
 * methods.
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

abstract class AbsStartTtsMethodIDL: a_2<AbsStartTtsMethodIDL.StartTtsParamModel, AbsStartTtsMethodIDL.StartTtsResultModel>() {
    /**
     * The two arrays repeat the parameter keys and the result keys in the order they are declared
     * below.
     */
    @field:c_2(a = ["text", "ttsId", "timbre", "conversationId"], b = ["errCode", "reason"])
    override val name = "startTts"
    override val access = IDLXBridgeMethod.Access.PRIVATE

    @e()
    interface StartTtsParamModel: XBaseParamModel {
        @get:d(a = true, b = "text", f = true)
        val text: String
        /**
         * ttsId uses the same key name and type in startTtsSynthesis and stopTts.
         */
        @get:d(a = true, b = "ttsId", f = true)
        val ttsId: String
        /**
         * timbre and conversationId are nullable, so code reading them must handle null.
         */
        @get:d(a = false, b = "timbre", f = true)
        val timbre: String?
        @get:d(a = false, b = "conversationId", f = true)
        val conversationId: String?
    }

    @f()
    interface StartTtsResultModel: XBaseResultModel {
        @get:d(a = true, b = "errCode", f = true)
        @set:d(a = true, b = "errCode", f = false)
        var errCode: Number
        /**
         * reason is nullable and set on its own, so a result can have an errCode with no reason.
         */
        @get:d(a = false, b = "reason", f = true)
        @set:d(a = false, b = "reason", f = false)
        var reason: String?
    }

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "33949"
        )
    }
}
