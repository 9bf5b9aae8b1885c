/*
 * Declares the "stopTts" bridge contract: one non-null ttsId parameter and a result with a
 * non-null errCode and a nullable reason.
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

abstract class AbsStopTtsMethodIDL: a_2<AbsStopTtsMethodIDL.StopTtsParamModel, AbsStopTtsMethodIDL.StopTtsResultModel>() {
    /**
     * The single parameter key and the two result keys are repeated here as plain strings.
     */
    @field:c_2(a = ["ttsId"], b = ["errCode", "reason"])
    override val name = "stopTts"
    override val access = IDLXBridgeMethod.Access.PRIVATE

    @e()
    interface StopTtsParamModel: XBaseParamModel {
        /**
         * ttsId is a non-null String with the same key used by startTts and startTtsSynthesis.
         */
        @get:d(a = true, b = "ttsId", f = true)
        val ttsId: String
    }

    @f()
    interface StopTtsResultModel: XBaseResultModel {
        /**
         * errCode is a Number, so compare values after converting them, for example with toInt(),
         * because 0 and 0L are not equal under ==.
         */
        @get:d(a = true, b = "errCode", f = true)
        @set:d(a = true, b = "errCode", f = false)
        var errCode: Number
        /**
         * reason is nullable and can be left unset.
         */
        @get:d(a = false, b = "reason", f = true)
        @set:d(a = false, b = "reason", f = false)
        var reason: String?
    }

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "30367"
        )
    }
}
