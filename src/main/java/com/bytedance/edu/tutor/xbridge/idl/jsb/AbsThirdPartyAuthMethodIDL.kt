/*
 * Declares the "thirdPartyAuth" bridge contract: a non-null platform string, two nullable Boolean
 * flags, and a result interface with no members of its own.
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

abstract class AbsThirdPartyAuthMethodIDL: a_2<AbsThirdPartyAuthMethodIDL.ThirdPartyAuthParamModel, AbsThirdPartyAuthMethodIDL.ThirdPartyAuthResultModel>() {
    /**
     * Only parameter keys are listed, since the result interface declares no fields.
     */
    @field:c_2(a = ["platform", "enableCancel", "checkBinding"])
    override val name = "thirdPartyAuth"
    override val access = IDLXBridgeMethod.Access.PRIVATE

    @e()
    interface ThirdPartyAuthParamModel: XBaseParamModel {
        /**
         * platform is the only non-null parameter, and it is declared with the fun getX() style
         * rather than as a property.
         */
        @d(a = true, b = "platform", f = true)
        fun getPlatform(): String
        /**
         * enableCancel and checkBinding are Boolean?, so each can be true, false or null; code
         * reading them has to decide what null means.
         */
        @d(a = false, b = "enableCancel", f = true)
        fun getEnableCancel(): Boolean?
        @d(a = false, b = "checkBinding", f = true)
        fun getCheckBinding(): Boolean?
    }

    /**
     * This interface declares no members, so the result has only what XBaseResultModel declares.
     */
    @f()
    interface ThirdPartyAuthResultModel: XBaseResultModel

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "19223"
        )
    }
}
