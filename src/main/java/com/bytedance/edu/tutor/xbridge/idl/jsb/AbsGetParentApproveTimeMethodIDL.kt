/*
 * Declares the getParentApproveTime bridge method contract, which takes no declared parameters and
 * returns one approveTime value. The class is abstract with no handling code, so a subclass
 * decides where the time comes from.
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

abstract class AbsGetParentApproveTimeMethodIDL :
    a_2<AbsGetParentApproveTimeMethodIDL.GetParentApproveTimeParamModel, AbsGetParentApproveTimeMethodIDL.GetParentApproveTimeResultModel>() {

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "31725"
        )
    }

    @c_2(
    a = [""],
    b = ["approveTime"]
    )
    override val name: String = "getParentApproveTime"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @e
    interface GetParentApproveTimeParamModel : XBaseParamModel {
    }

    @f
    interface GetParentApproveTimeResultModel : XBaseResultModel {
        @get:d(
            a = false,
            b = "approveTime",
            f = true
        )
        @set:d(
            a = false,
            b = "approveTime",
            f = false
        )
        /**
         * Typed as a nullable String rather than a number, so the value keeps whatever text form
         * an implementation sets, and it may be null. Its annotations carry a = false, as reason's
         * do in the other result models.
         */
        var approveTime: String?
    }


}
