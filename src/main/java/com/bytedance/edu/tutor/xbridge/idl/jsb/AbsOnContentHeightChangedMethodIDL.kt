/*
 * Declares the shape of the "onContentHeightChanged" call: an abstract class fixes its name and
 * PRIVATE access, takes three numeric parameters and returns an errCode with a msg. Every member
 * is non-null, so an implementation must supply each parameter value and may not store null in
 * either result field.
 */
package com.bytedance.edu.tutor.xbridge.idl.jsb

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.d
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.e
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.f
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

abstract class AbsOnContentHeightChangedMethodIDL : com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<AbsOnContentHeightChangedMethodIDL.OnContentHeightChangedParamModel, AbsOnContentHeightChangedMethodIDL.OnContentHeightChangedResultModel>() {
    @c_2(a= arrayOf("mentalIndex", "contentHeight", "questionIndex"),b = arrayOf("errCode", "msg"))
    override val name: String = "onContentHeightChanged"
    override val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE

    companion object{
        val extensionMetaInfo: Map<String, Any> = mapOf(Pair("TicketID", "32679"))
    }

    @e
    interface OnContentHeightChangedParamModel : XBaseParamModel {
        /**
         * Indices arrive as Number; convert with toInt() before using one to index a list, e.g.
         * 2.0 becomes 2.
         */
        @get:d(a = true, b = "mentalIndex", f = true)
        val mentalIndex: Number
        @get:d(a = true, b = "contentHeight", f = true)
        val contentHeight: Number
        @get:d(a = true, b = "questionIndex", f = true)
        val questionIndex: Number
    }

    @f
    interface OnContentHeightChangedResultModel : XBaseResultModel {
        @get:d(a = true, b = "errCode", f = true)
        @set:d(a = true, b = "errCode", f = false)
        var errCode: Number
        @get:d(a = true, b = "msg", f = true)
        @set:d(a = true, b = "msg", f = false)
        var msg: String
    }
}
