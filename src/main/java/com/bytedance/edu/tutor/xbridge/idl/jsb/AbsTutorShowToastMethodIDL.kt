/*
 * Declares the "tutorShowToast" bridge contract, which takes a single non-null content string and
 * has a result interface with no members.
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

abstract class AbsTutorShowToastMethodIDL: a_2<AbsTutorShowToastMethodIDL.TutorShowToastParamModel, AbsTutorShowToastMethodIDL.TutorShowToastResultModel>() {
    /**
     * The one listed key matches the single getter below; no result keys are listed.
     */
    @field:c_2(a = ["content"])
    override val name = "tutorShowToast"
    override val access = IDLXBridgeMethod.Access.PRIVATE

    @e()
    interface TutorShowToastParamModel: XBaseParamModel {
        /**
         * content is a non-null String, and it is the only parameter.
         */
        @d(a = true, b = "content", f = true)
        fun getContent(): String
    }

    /**
     * This interface declares no members, so the result has only what XBaseResultModel declares.
     */
    @f()
    interface TutorShowToastResultModel: XBaseResultModel

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "37634"
        )
    }
}
