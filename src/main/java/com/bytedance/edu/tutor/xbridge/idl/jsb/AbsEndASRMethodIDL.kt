/*
 * Declares the endASR bridge method contract: it takes a taskID and returns a result model with no
 * properties, matching abortASR in shape. The class is abstract with no handling code, so a
 * subclass decides what ending a task does.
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

abstract class AbsEndASRMethodIDL :
    a_2<AbsEndASRMethodIDL.EndASRParamModel, AbsEndASRMethodIDL.EndASRResultModel>() {

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "32815"
        )
    }

    @c_2(
    a = ["taskID"]
    )
    override val name: String = "endASR"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @e
    interface EndASRParamModel : XBaseParamModel {
        @get:d(
            a = true,
            b = "taskID",
            f = true
        )
        /**
         * Nullable here, while abortASR declares taskID as non-null, so a handler for this method
         * has to cope with a missing value.
         */
        val taskID: String?
    }

    @f
    interface EndASRResultModel : XBaseResultModel {
    }


}
