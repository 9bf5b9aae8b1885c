/*
 * Declares the shape of the "onContentHeightChangedV2" call: an abstract class fixes its name and
 * PRIVATE access and binds a parameter model of a String searchId and a numeric contentHeight to a
 * result model of errCode and msg. All four members are non-null types.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsOnContentHeightChangedV2MethodIDL : com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsOnContentHeightChangedV2MethodIDL.OnContentHeightChangedV2ParamModel, AbsOnContentHeightChangedV2MethodIDL.OnContentHeightChangedV2ResultModel>() {
    /**
     * The first array matches the parameter keys below and the second the result keys, in order.
     */
    @c_2(a= arrayOf("searchId", "contentHeight"),b = arrayOf("errCode", "msg"))
    override val name: String = "onContentHeightChangedV2"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    companion object{
        val extensionMetaInfo: Map<String, Any> = mapOf(Pair("TicketID", "38426"))
    }

    @e
    interface OnContentHeightChangedV2ParamModel : XBaseParamModel {
        @get:d(a = true, b = "searchId", f = true)
        val searchId: String
        @get:d(a = true, b = "contentHeight", f = true)
        val contentHeight: Number
    }

    @f
    interface OnContentHeightChangedV2ResultModel : XBaseResultModel {
        /**
         * Being a Number, an errCode set to 0.0 is not == to the Int 0, so compare after toInt().
         */
        @get:d(a = true, b = "errCode", f = true)
        @set:d(a = true, b = "errCode", f = false)
        var errCode: Number
        @get:d(a = true, b = "msg", f = true)
        @set:d(a = true, b = "msg", f = false)
        var msg: String
    }
}
