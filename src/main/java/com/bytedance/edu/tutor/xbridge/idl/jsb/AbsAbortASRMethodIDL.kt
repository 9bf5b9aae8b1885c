/*
 * Declares the bridge method contract named abortASR, which takes a single taskID string and
 * returns a result model with no properties. The class is abstract and holds no handling code, so
 * a concrete subclass has to supply the behavior before it can be instantiated. The nested
 * interfaces fix the two types that the generic base a_2 is bound to.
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

abstract class AbsAbortASRMethodIDL :
    a_2<AbsAbortASRMethodIDL.AbortASRParamModel, AbsAbortASRMethodIDL.AbortASRResultModel>() {

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "32816"
        )
    }

    @c_2(
    a = ["taskID"]
    )
    override val name: String = "abortASR"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    @e
    interface AbortASRParamModel : XBaseParamModel {
        @get:d(
        a = true,
        b = "taskID",
        f = true
        )
        /**
         * Typed as a non-null String, whereas the endASR parameter model types its taskID as
         * nullable.
         */
        val taskID: String
    }


    @f
    interface AbortASRResultModel : XBaseResultModel {
    }


}
