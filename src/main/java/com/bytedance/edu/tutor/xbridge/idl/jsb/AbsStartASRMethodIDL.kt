/*
 * Declares the "startASR" bridge contract: a parameter interface with four keys and a result
 * interface with no members of its own, both passed as type arguments to a_2. The parameters are
 * Kotlin properties whose annotations are aimed at their getters, and two of those annotations
 * carry a DefaultType entry.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.a.a_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.DefaultType
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.g
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsStartASRMethodIDL: a_2<AbsStartASRMethodIDL.StartASRParamModel, AbsStartASRMethodIDL.StartASRResultModel>() {
    /**
     * Only a parameter-key array is given here, which matches a result interface that declares no
     * fields.
     */
    @field:c_2(a = ["taskID", "lang", "needUpload", "conversationId"])
    override val name = "startASR"
    override val access = IDLXBridgeMethod.Access.PRIVATE

    @e()
    interface StartASRParamModel: XBaseParamModel {
        @get:d(a = true, b = "taskID", f = true)
        val taskID: String
        @get:d(a = false, b = "lang", e = true, f = true, g = com.bytedance.sdk.xbridge.cn.registry.core.annotation.a_2(a = DefaultType.STRING, c = "common"))
        @get:g(a = ["common", "en"])
        val lang: String?
        @get:d(a = false, b = "needUpload", f = true, g = com.bytedance.sdk.xbridge.cn.registry.core.annotation.a_2(a = DefaultType.BOOL, e = false))
        val needUpload: Boolean
        /**
         * conversationId is a nullable String, the same key and type used by the startTts and
         * startTtsSynthesis parameters.
         */
        @get:d(a = false, b = "conversationId", f = true)
        val conversationId: String?

        companion object
    }

    /**
     * This interface declares no members, so the result has only what XBaseResultModel declares.
     */
    @f()
    interface StartASRResultModel: XBaseResultModel

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "32814"
        )
    }
}
