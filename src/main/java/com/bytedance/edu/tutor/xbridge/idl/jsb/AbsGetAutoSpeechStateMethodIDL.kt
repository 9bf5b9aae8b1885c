/*
 * Declares the getAutoSpeechState bridge method contract, which takes no declared parameters and
 * returns a single enabled flag. The class is abstract and holds no handling code, so a subclass
 * supplies the state it reports.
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

abstract class AbsGetAutoSpeechStateMethodIDL :
    a_2<AbsGetAutoSpeechStateMethodIDL.GetAutoSpeechStateParamModel, AbsGetAutoSpeechStateMethodIDL.GetAutoSpeechStateResultModel>() {

    companion object {
        val extensionMetaInfo: Map<String, Any> = mapOf(
            "TicketID" to "34050"
        )
    }

    @c_2(
    a = [""],
    b = ["enabled"]
    )
    override val name: String = "getAutoSpeechState"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    /**
     * Declares no properties of its own, so the parameter model adds nothing to what
     * XBaseParamModel defines.
     */
    @e
    interface GetAutoSpeechStateParamModel : XBaseParamModel {
    }

    @f
    interface GetAutoSpeechStateResultModel : XBaseResultModel {
        @get:d(
            a = true,
            b = "enabled",
            f = true
        )
        @set:d(
            a = true,
            b = "enabled",
            f = false
        )
        /**
         * Nullable Boolean, so null is a third value distinct from false. Readers should test with
         * == true instead of unwrapping.
         */
        var enabled: Boolean?
    }


}
