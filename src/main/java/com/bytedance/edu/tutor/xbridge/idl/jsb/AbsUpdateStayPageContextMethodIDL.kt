/*
 * Declares the "updateStayPageContext" bridge contract: four parameters, all nullable, and a
 * result interface with no members.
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

abstract class AbsUpdateStayPageContextMethodIDL: a_2<AbsUpdateStayPageContextMethodIDL.UpdateStayPageContextParamModel, AbsUpdateStayPageContextMethodIDL.UpdateStayPageContextResultModel>() {
    /**
     * The four parameter keys match the getters below, and no result keys are listed.
     */
    @field:c_2(a = ["pageName", "enterFrom", "subPageName", "commonParams"])
    override val name = "updateStayPageContext"
    override val access = IDLXBridgeMethod.Access.PRIVATE

    @e()
    interface UpdateStayPageContextParamModel: XBaseParamModel {
        /**
         * Every getter here is nullable, so a call may supply any subset of the four keys,
         * including none; code reading them must handle null. commonParams comes back as
         * Map<String, Any>, so its values need casts.
         */
        @d(a = false, b = "pageName", f = true)
        fun getPageName(): String?
        @d(a = false, b = "enterFrom", f = true)
        fun getEnterFrom(): String?
        @d(a = false, b = "subPageName", f = true)
        fun getSubPageName(): String?
        @d(a = false, b = "commonParams", f = true)
        fun getCommonParams(): Map<String, Any>?
    }

    /**
     * This interface declares no members, so the result has only what XBaseResultModel declares.
     */
    @f()
    interface UpdateStayPageContextResultModel: XBaseResultModel

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "30416"
        )
    }
}
